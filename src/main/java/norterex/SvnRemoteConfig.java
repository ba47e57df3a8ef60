/*
 * Holds one SVN remote read from a ConfigStore and never changes it after construction. The
 * constructor reads the url and the three layout keys from one subsection, and store writes the
 * same four keys back. Both directions use the same key constants, so a remote written by store
 * reads back with the same URL and bindings. Callers of store must save the store themselves.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An SVN remote of a workspace as its config names it: a subsection of "svn-remote",
 * "svn-git-remote" or "hidden-remote" with the SVN URL ("url") and the branch bindings of its
 * layout ("fetch" for trunk, "branches" and "tags").
 */
public final class SvnRemoteConfig {
    /**
     * Key names inside the remote's subsection; trunk is kept under fetch, so renaming any of
     * these changes what existing configs read back.
     */
    private static final String URL = "url";
    private static final String TRUNK = "fetch";
    private static final String BRANCHES = "branches";
    private static final String TAGS = "tags";

    @NotNull
    private final RemoteName name;
    @NotNull
    private final String section;
    private final boolean hidden;
    @NotNull
    private final DirectoryPath url;
    @NotNull
    private final SvnBranchLayout layout;

    /**
     * Reads the remote from the given subsection of the store; a missing or bad URL is a format
     * error.
     */
    public SvnRemoteConfig(@NotNull EolConverter repository, @NotNull RemoteName name, @NotNull ConfigStore store, @NotNull String section, boolean hidden) throws ConfigFormatException {
        this.name = name;
        this.section = section;
        this.hidden = hidden;
        // The remote's name is the subsection, so remote origin in section svn-remote is read from
        // the key svn-remote.origin.url.
        String urlText = store.get(section, name.getName(), URL);
        // Only the URL is required; missing fetch, branches or tags keys reach BranchBinding.parse
        // as null.
        if (urlText == null) {
            throw new ConfigFormatException("No " + URL + " for " + section + " " + name);
        }
        this.url = DirectoryPath.parse(urlText);
        this.layout = new SvnBranchLayout(
                BranchBinding.parse(store.get(section, name.getName(), TRUNK)),
                BranchBinding.parse(store.get(section, name.getName(), BRANCHES)),
                BranchBinding.parse(store.get(section, name.getName(), TAGS)));
    }

    @NotNull
    public RemoteName getName() {
        return this.name;
    }

    /** The config section the remote was read from. */
    @NotNull
    public String getKey() {
        return this.section;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @NotNull
    public DirectoryPath getUrl() {
        return this.url;
    }

    @NotNull
    public SvnBranchLayout getLayout() {
        return this.layout;
    }

    /**
     * Writes the URL and the trunk, branches and tags bindings to the remote's subsection of the
     * given section; the store is not saved here.
     */
    public void store(@NotNull EolConverter repository, @NotNull ConfigStore store, @NotNull String section) {
        String subsection = this.name.getName();
        store.set(section, subsection, URL, this.url.getText());
        // A null binding becomes a null value, which SvnRemoteConfigStore.set turns into removing
        // the key, so an absent binding leaves no old value behind.
        store.set(section, subsection, TRUNK, text(this.layout.getTrunk()));
        store.set(section, subsection, BRANCHES, text(this.layout.getBranches()));
        store.set(section, subsection, TAGS, text(this.layout.getTags()));
    }

    @Override
    public String toString() {
        return this.name + " " + this.url;
    }

    /**
     * Keeps null as null, so an absent binding is never written as the text "null".
     */
    @Nullable
    private static String text(@Nullable BranchBinding binding) {
        return binding != null ? binding.toString() : null;
    }
}
