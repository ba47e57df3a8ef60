/*
 * Runs as a RepoOperation. execute validates first, creates the repository if the services report
 * none, then writes the remote's url and layout keys into one section and saves. setForce,
 * setNewUrl and setRecursive must be called before execution, because execute reads those fields
 * only once.
 */
package norterex;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Initializes an SVN submodule anew in the empty directory of its workspace: creates the repository
 * and configures its SVN remote with the URL and branch layout it was registered with; the history
 * is fetched by the next submodule update, as for a submodule that has no commits yet. The remote
 * goes into the bridge's own SVN section when forced or when the old checkout's format supported
 * versioned properties, else into the git-svn section. A new URL replaces the registered one; with
 * recursion, the submodules the checkout registers are re-initialized too.
 */
final class SvnSubmoduleInitTask extends RepoOperation {
    private static final String SVN_SECTION = "svn-remote";
    private static final String GIT_SVN_SECTION = "svn-git-remote";

    @NotNull
    private final DirectoryPath url;
    @NotNull
    private final SvnBranchLayout layout;
    @NotNull
    private final RepositoryFeatures features;
    /**
     * Unset flags stay false and null, so a task that is never configured writes the registered
     * URL, picks the section from the features alone and does not recurse.
     */
    private boolean force;
    @Nullable
    private DirectoryPath newUrl;
    private boolean recursive;

    SvnSubmoduleInitTask(@NotNull EolConverter workspace, @NotNull DirectoryPath url, @NotNull SvnBranchLayout layout, @NotNull RepositoryFeatures features) {
        super(workspace);
        this.url = url;
        this.layout = layout;
        this.features = features;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setNewUrl(@Nullable DirectoryPath newUrl) {
        this.newUrl = newUrl;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    @SneakyThrows
    @Override
    protected void execute(ProgressMonitor2 monitor) {
        // Validation comes before create, so a workspace that already has SVN remotes fails before
        // any repository is created.
        validate();
        if (!services.isValid()) {
            services.getRepository().create();
        }
        final SvnRemoteConfigStore config = services.getConfig();
        // force or features.supportsProperties() being true gives svn-remote; only when both are
        // false is svn-git-remote used.
        final String section = force || features.supportsProperties() ? SVN_SECTION : GIT_SVN_SECTION;
        // The remote is always stored under RemoteName.DEFAULT.
        final String remote = RemoteName.DEFAULT.getName();
        config.set(section, remote, "url", (newUrl != null ? newUrl : url).getText());
        // Null bindings become null values, which the store turns into removing the key.
        config.set(section, remote, "fetch", text(layout.getTrunk()));
        config.set(section, remote, "branches", text(layout.getBranches()));
        config.set(section, remote, "tags", text(layout.getTags()));
        // Saved before recursion, so the remote is already on disk even if the nested
        // initialization fails.
        config.save();
        if (recursive) {
            new SubmoduleInitializer(services).execute(monitor);
        }
    }

    /**
     * The workspace must be an empty directory, so no repository or remote is overwritten.
     */
    @Override
    protected void validate() {
        // A work tree is required as well; SvnLog.check decides how a false result is reported.
        SvnLog.check(services.getWorkTreeDir() != null && services.getConfig().getEntries().isEmpty());
    }

    @Nullable
    private static String text(@Nullable BranchBinding binding) {
        return binding != null ? binding.toString() : null;
    }
}
