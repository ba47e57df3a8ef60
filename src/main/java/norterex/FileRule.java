/*
 * A persistable rule that pairs a file pattern with an optional external tool command for
 * resolving conflicts. matchesFile tests a path against the pattern, and runExternalTool fills the
 * tool's named placeholders with the conflict's file paths and encoding and then runs it. write
 * and read store the pattern, the useExternal flag and the tool under fixed keys, and read clears
 * the flag when no tool was stored.
 */
package norterex;

import java.util.HashMap;

public final class FileRule implements Persistable {

    /**
     * Placeholders the tool command can use; each pairs a key with display text, and
     * runExternalTool and MergeToolRuleEditor both refer to these same instances.
     */
    public static final NamedItem leftFileOption = new NamedItem("leftFile", MergeToolOptionTexts.getLeftFileText());
    public static final NamedItem rightFileOption = new NamedItem("rightFile", MergeToolOptionTexts.getRightFileText());
    public static final NamedItem mergedFileOption = new NamedItem("mergedFile", MergeToolOptionTexts.getMergedFileText());
    public static final NamedItem baseFileOption = new NamedItem("baseFile", MergeToolOptionTexts.getBaseFileText());
    public static final NamedItem encodingOption = new NamedItem("encoding", MergeToolOptionTexts.getEncodingText());

    public static FileRule create(boolean useExternal, ToolCommand externalTool) {
        FileRule rule = new FileRule();
        rule.useExternal = useExternal;
        rule.externalTool = externalTool;
        if (rule == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
        return rule;
    }

    /**
     * Defaults to "*" until it is set or read from preferences.
     */
    private String filePattern = "*";
    private boolean useExternal;
    private ToolCommand externalTool;

    public ToolCommand getExternalTool() {
        // Created on first use, so this never returns null, even after read found no stored tool.
        if (externalTool == null) {
            externalTool = new ToolCommand();
        }
        return externalTool;
    }

    public boolean isUseExternal() {
        return useExternal;
    }

    public void setUseExternal(boolean useExternal) {
        this.useExternal = useExternal;
    }

    public String getFilePattern() {
        return filePattern;
    }

    public void setFilePattern(String filePattern) {
        this.filePattern = filePattern;
    }

    public boolean matchesFile(String path) {
        // A new PatternMatcher is built from the normalized pattern on each call, with ',' as its
        // second argument; nothing is cached, so setFilePattern takes effect at the next call.
        return new PatternMatcher(com.miratra.core.gui.PatternText.normalize(filePattern), ',').matches(path);
    }

    public boolean runExternalTool(ConflictFiles conflict, String encoding, String baseDir, Config2 config, ActionContext context) {
        if (conflict == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (encoding == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        if (config == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        // Maps each placeholder to its value; baseDir is the one argument left unchecked and is
        // passed to execute as is.
        HashMap params = new HashMap();
        leftFileOption.addArgument(conflict.getLeftFile().getAbsolutePath(), params);
        rightFileOption.addArgument(conflict.getRightFile().getAbsolutePath(), params);
        mergedFileOption.addArgument(conflict.getMergedFile().getAbsolutePath(), params);
        // The base placeholder is left out of the map when the conflict has no base file.
        if (conflict.getBaseFile() != null) {
            baseFileOption.addArgument(conflict.getBaseFile().getAbsolutePath(), params);
        }
        encodingOption.addArgument(encoding, params);
        // The map is copied before execution, and the result of execute is this method's result.
        return getExternalTool().execute(CollectionSorter.copyMap(params), false, baseDir, null, null, context, config);
    }

    @Override
    public void write(PreferenceWriter writer) throws PreferenceException {
        if (writer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        writer.writeString("filePattern", filePattern);
        writer.writeBoolean("useExternal", useExternal);
        // Goes through getExternalTool so that a tool object is always written, created empty if
        // none was set.
        writer.writeObject("externalTool", getExternalTool());
    }

    @Override
    public void read(PreferenceReader reader) throws PreferenceException {
        if (reader == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        // Each read falls back to the current value when the key is missing, so fields keep their
        // defaults.
        filePattern = reader.readString("filePattern", filePattern);
        useExternal = reader.readBoolean("useExternal", useExternal);
        externalTool = (ToolCommand) reader.readObject("externalTool", (Persistable) null);
        // Without a stored tool the rule cannot run externally, so useExternal is forced off
        // whatever was read.
        if (externalTool == null) {
            useExternal = false;
        }
    }
}
