/*
 * Holds one resolved way to clone a submodule as three non-null values that never change after
 * construction; only the remote's URL and the layout go into the text form.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One way to clone a submodule: the remote to clone from, the branch layout to clone it with and
 * the URL of the external it was resolved from.
 */
public final class CloneOption {
    private final ObjectRef remote;
    private final SvnBranchLayout layout;
    private final DirectoryPath externalUrl;

    public CloneOption(@NotNull ObjectRef remote, @NotNull SvnBranchLayout layout, @NotNull DirectoryPath externalUrl) {
        this.remote = remote;
        this.layout = layout;
        this.externalUrl = externalUrl;
    }

    @NotNull
    public ObjectRef getRemote() {
        return remote;
    }

    @NotNull
    public SvnBranchLayout getLayout() {
        return layout;
    }

    @NotNull
    public DirectoryPath getExternalUrl() {
        return externalUrl;
    }

    @Override
    public String toString() {
        // The external URL is left out, so two options whose texts match can still differ in where
        // they were resolved from.
        return remote.getUrl() + " (" + layout + ")";
    }
}
