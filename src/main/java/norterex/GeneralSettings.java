/*
 * Holds four user-interface preferences and persists each under a key equal to its field name. Two
 * values are reached through generic interface methods: isSatisfied returns the sort-refs-by-date
 * flag, and getContext returns the file search pattern type. UserInterfaceOptionsPage reads them
 * through those methods. read passes each field's current value as the fallback, so a key missing
 * from an older file keeps the default set here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class GeneralSettings implements Persistable, ToolContext
{
    private boolean nestInTrayForRegularStartup;
    private boolean sortRefsByDate;
    /**
     * The only flag that defaults to true.
     */
    private boolean useBackgroundColorInFileTable = true;
    private SearchPatternType fileSearchPatternType = SearchPatternType.DEFAULT;

    @Override
    public boolean isUseBackgroundColorInFileTable()
    {
        return useBackgroundColorInFileTable;
    }

    @Override
    public boolean isSatisfied()
    {
        // The options page maps this flag to the second choice of its sort group, "Commit Time";
        // false selects "Name".
        return sortRefsByDate;
    }

    @Override
    public SearchPatternType getContext()
    {
        return fileSearchPatternType;
    }

    public boolean isNestInTrayForRegularStartup()
    {
        return nestInTrayForRegularStartup;
    }

    public void setNestInTrayForRegularStartup(final boolean nestInTrayForRegularStartup)
    {
        this.nestInTrayForRegularStartup = nestInTrayForRegularStartup;
    }

    public void setSortRefsByDate(final boolean sortRefsByDate)
    {
        this.sortRefsByDate = sortRefsByDate;
    }

    public void setUseBackgroundColorInFileTable(final boolean useBackgroundColorInFileTable)
    {
        this.useBackgroundColorInFileTable = useBackgroundColorInFileTable;
    }

    public void setFileSearchPatternType(final SearchPatternType fileSearchPatternType)
    {
        this.fileSearchPatternType = fileSearchPatternType;
    }

    @Override
    public void write(@NotNull final PreferenceWriter writer)
    {
        writer.writeBoolean("nestInTrayForRegularStartup", nestInTrayForRegularStartup);
        writer.writeBoolean("sortRefsByDate", sortRefsByDate);
        writer.writeBoolean("useBackgroundColorInFileTable", useBackgroundColorInFileTable);
        // The enum is stored and loaded through SearchPatternType's own helpers rather than as a
        // plain string key. read below uses the same key and falls back to the current type.
        SearchPatternType.write(writer, "fileSearchPatternType", fileSearchPatternType);
    }

    @Override
    public void read(@NotNull final PreferenceReader reader) throws PreferenceException
    {
        nestInTrayForRegularStartup = reader.readBoolean("nestInTrayForRegularStartup", nestInTrayForRegularStartup);
        sortRefsByDate = reader.readBoolean("sortRefsByDate", sortRefsByDate);
        useBackgroundColorInFileTable = reader.readBoolean("useBackgroundColorInFileTable", useBackgroundColorInFileTable);
        fileSearchPatternType = SearchPatternType.read(reader, "fileSearchPatternType", fileSearchPatternType);
    }
}
