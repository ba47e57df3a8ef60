/*
 * Holds six boolean log options with their defaults and persists them by key through write and
 * read. createConfig registers the class under "GitLogSettings" with a factory that creates
 * default instances. read keeps the current field value when a key is missing, and for two options
 * falls back to an older key first: "restrictOperationsOnSpecialCommits", stored inverted, and
 * "enableGitHub". write stores only the current keys.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class GitLogSettings implements Persistable
{
    public static Settings createConfig()
    {
        final SettingsBuilder builder = new SettingsBuilder();

        builder.register( "GitLogSettings",
                GitLogSettings.class,
                new GitLogSettingsFactory() );

        return builder;
    }

    /**
     * These values apply when read finds no key: tracked branches, grouping, gravatars and the
     * hosting provider start on, the other two off.
     */
    private boolean includeTrackedBranches = true;
    private boolean groupCommitsByBranch = true;
    private boolean loadGravatars = true;
    private boolean allowCommandsOnSpecialCommits = false;
    private boolean showMetaRefs = false;
    private boolean enableHostingProvider = true;

    public boolean isIncludeTrackedBranches()
    {
        return includeTrackedBranches;
    }

    public void setIncludeTrackedBranches( boolean includeTrackedBranches )
    {
        this.includeTrackedBranches = includeTrackedBranches;
    }

    public boolean isGroupCommitsByBranch()
    {
        return groupCommitsByBranch;
    }

    public void setGroupCommitsByBranch( boolean groupCommitsByBranch )
    {
        this.groupCommitsByBranch = groupCommitsByBranch;
    }

    public boolean isLoadGravatars()
    {
        return loadGravatars;
    }

    public void setLoadGravatars( boolean loadGravatars )
    {
        this.loadGravatars = loadGravatars;
    }

    public boolean isAllowCommandsOnSpecialCommits()
    {
        return allowCommandsOnSpecialCommits;
    }

    public void setAllowCommandsOnSpecialCommits( boolean allowCommandsOnSpecialCommits )
    {
        this.allowCommandsOnSpecialCommits = allowCommandsOnSpecialCommits;
    }

    public boolean isShowMetaRefs()
    {
        return showMetaRefs;
    }

    public void setShowMetaRefs( boolean showMetaRefs )
    {
        this.showMetaRefs = showMetaRefs;
    }

    public boolean isEnableHostingProvider()
    {
        return enableHostingProvider;
    }

    public void setEnableHostingProvider( boolean enableHostingProvider )
    {
        this.enableHostingProvider = enableHostingProvider;
    }

    @Override
    public void write( @NotNull PreferenceWriter writer )
    {
        writer.writeBoolean( "includeTrackedBranches",
                this.includeTrackedBranches );
        writer.writeBoolean( "groupCommitsByBranch",
                this.groupCommitsByBranch );
        writer.writeBoolean( "loadGravatars",
                this.loadGravatars );
        writer.writeBoolean( "allowCommandsOnSpecialCommits",
                this.allowCommandsOnSpecialCommits );
        writer.writeBoolean( "showMetaRefs",
                this.showMetaRefs );
        writer.writeBoolean( "enableHostingProvider",
                this.enableHostingProvider );
    }

    @Override
    public void read( @NotNull PreferenceReader reader ) throws PreferenceException
    {
        this.includeTrackedBranches =
                reader.readBoolean( "includeTrackedBranches",
                        this.includeTrackedBranches );
        this.groupCommitsByBranch =
                reader.readBoolean( "groupCommitsByBranch",
                        this.groupCommitsByBranch );
        this.loadGravatars =
                reader.readBoolean( "loadGravatars",
                        this.loadGravatars );

        // Old inverted key: e.g. a stored restrict of false with no allowCommandsOnSpecialCommits
        // key gives allow = true; with neither key, restrict defaults to true and allow stays
        // false; a stored new key always wins.
        boolean restrict = reader.readBoolean( "restrictOperationsOnSpecialCommits", !this.allowCommandsOnSpecialCommits );
        this.allowCommandsOnSpecialCommits =
                reader.readBoolean( "allowCommandsOnSpecialCommits",
                        !restrict );
        this.showMetaRefs =
                reader.readBoolean( "showMetaRefs",
                        this.showMetaRefs );

        // Same chain for the hosting provider: the new key is read with the old "enableGitHub"
        // value as its default, which itself defaults to the current field.
        boolean enable = reader.readBoolean( "enableGitHub", this.enableHostingProvider );
        this.enableHostingProvider =
                reader.readBoolean( "enableHostingProvider",
                        enable );
    }
}
