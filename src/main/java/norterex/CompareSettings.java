package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Compare settings with one flag of its own on top of the common base settings.
 */
public final class CompareSettings
    extends AbstractSettings
    implements SettingsNode, ToolFinder
{
    private boolean compareWithWorkingTree;

    @NotNull
    public static Settings createSettingsDescriptor()
    {
        final SettingsBuilder serializer = new SettingsBuilder();
        serializer.register("CompareSettings", CompareSettings.class, new CompareSettingsFactory());
        // The common types are registered after CompareSettings, so the descriptor can handle the
        // base class's nested objects.
        registerCommon(serializer);
        return serializer;
    }

    /**
     * The external compare tool of the first rule that matches the path; the built-in compare
     * where that rule uses none.
     */
    @NotNull
    @Override
    public ExternalToolSpec findSpec(@NotNull final String relativePath)
    {
        final FileRule rule = findRule(relativePath);
        return new ExternalToolSpec(rule.isUseExternal(), false, rule.isUseExternal() ? rule.getExternalTool() : null);
    }

    @Override
    public boolean isCompareWithWorkingTree()
    {
        return compareWithWorkingTree;
    }

    public void setCompareWithWorkingTree(final boolean compareWithWorkingTree)
    {
        this.compareWithWorkingTree = compareWithWorkingTree;
    }

    @Override
    public void write(@NotNull final PreferenceWriter writer)
        throws PreferenceException
    {
        // The base fields are written before the own flag. read mirrors this order.
        super.write(writer);
        writer.writeBoolean("compareWithWorkingTree", compareWithWorkingTree);
    }

    @Override
    public void read(@NotNull final PreferenceReader reader)
        throws PreferenceException
    {
        super.read(reader);
        compareWithWorkingTree = reader.readBoolean("compareWithWorkingTree", compareWithWorkingTree);
    }
}
