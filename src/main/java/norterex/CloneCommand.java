/*
 * Clones a Git or SVN repository into a target directory as a repository task and reports the
 * outcome to a tracker obtained from the source view. execute checks its arguments, picks the URL,
 * clears a lone .DS_Store on macOS and hides the target directory. It then runs one of three
 * paths: an SVN clone, a single-branch Git setup by init, remote, fetch and checkout, or a full
 * git clone. Each path opens the new repository, runs the optional post-clone action and closes
 * it, after which submodules may be updated. The source view is applied to the directory, the
 * tracker is told the result, the directory is unhidden, and a CloneResult carries the refresh
 * decision.
 */
package norterex;

import java.io.File;
import java.util.List;

public final class CloneCommand extends RepositoryTask {

    /**
     * Used only to warn when a lone .DS_Store cannot be deleted.
     */
    private static final Logger2 log = LoggerFactory.getLogger("norterex.command.clone");

    private final CloneOptions options;

    /**
     * When true, submodules are updated after the clone itself has succeeded; failures in that
     * step are shown, not rethrown.
     */
    private final boolean checkOut;

    /**
     * Passed to the SVN cloner, and on that path it also turns off the sidebar refresh.
     */
    private final boolean noCheckout;

    /**
     * When non-null, the Git path fetches just this branch through an origin remote instead of
     * running a full clone.
     */
    private final RefName remoteBranch;

    /**
     * Optional, because runPostClone skips it when it is null.
     */
    private final PostCloneAction postCloneAction;

    private final File targetDir;

    /**
     * Package-visible so CloneResult can reach its accessor after the clone; it also supplies the
     * opener, repository state, tracker and parent window.
     */
    final RepositoryView2 source;

    /**
     * Handed only to the submodule updater.
     */
    private final RepositoryState4 credentialsProvider;

    /**
     * Hides the target directory for the whole run and unhides it in the outer finally block.
     */
    private final FileActionHandler directoryLock;

    public CloneCommand(CloneOptions options, boolean checkOut, boolean noCheckout, RefName remoteBranch,
                        PostCloneAction postCloneAction, File targetDir, RepositoryView2 source,
                        RepositoryState4 credentialsProvider, FileActionHandler directoryLock) {
        // The parent window is taken from the source's applied context, so a null source fails
        // here with a NullPointerException.
        super(source.getAppliedContext().getParentWindow());
        this.options = options;
        this.checkOut = checkOut;
        this.noCheckout = noCheckout;
        this.remoteBranch = remoteBranch;
        this.postCloneAction = postCloneAction;
        this.targetDir = targetDir;
        this.source = source;
        this.credentialsProvider = credentialsProvider;
        this.directoryLock = directoryLock;
    }

    @Override
    protected ActionHandler execute(Flags flags, CancelToken cancelToken, ActionContext context) throws ProcessException {
        if (flags == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // The Git URL wins when both are set; the SVN URL is used only when the Git URL is
            // null, and either one passes through checkNotNull.
            String url = this.options.getGitUrl() != null ?
                         Preconditions.checkNotNull(this.options.getGitUrl()).toString() :
                         Preconditions.checkNotNull(this.options.getSvnUrl()).toString();
            PathUtil pathUtil = PathUtil.getInstance();
            flags.info("Cloning " + url + " to " + pathUtil.shorten(this.targetDir.getAbsolutePath()) +
                       "; this might take a while.");
            // This runs before anything is created, so a directory that held only this file is
            // empty again when the clone starts.
            if (Platform.isMacOs()) {
                this.deleteDsStore();
            }

            // The same progress object names the renderer, feeds the linked cancel token and is
            // handed to the submodule update.
            TaskProgress progress = TaskProgress.create(true);
            RefTracker refTracker = this.source.getRenderer(new NamedValue("Clone", progress));
            // Without a tracker nothing is cloned and no handler is returned, and the directory is
            // never hidden on this path.
            if (refTracker == null) {
                return null;
            } else {
                // Only the SVN cloner and the full git clone receive this linked token; the fetch,
                // checkout and submodule steps get flags or the progress instead.
                LinkedCancelToken linkedCancelToken = new LinkedCancelToken(cancelToken, progress);
                this.directoryLock.setHidden(this.targetDir, true);
                // These are read in the finally block and after it, so they start as failed, no
                // error text and no refresh.
                boolean ok = false;
                String errorText = null;
                boolean refreshSidebar = false;

                try {
                    try {
                        RepositoryOpener treeState = this.source.getOpener();
                        RepositoryConfig repoConfig = this.source.getRepositoryState(false);
                        ObjectRef svnUrl = this.options.getSvnUrl();
                        FileRoot operation = new FileRoot(this.targetDir);
                        OutputListener output = refTracker.getStore().getStatus();
                        // A non-null SVN URL selects this path even when a Git URL is also set,
                        // although the log message above prefers the Git URL.
                        if (svnUrl != null) {
                            SvnBranchLayout auth =
                                (SvnBranchLayout) Preconditions.checkNotNull(this.options.getAuth());
                            // The opener is wrapped so that a null repository from it raises an
                            // IllegalStateException inside the cloner.
                            SvnCloner cloner = new SvnCloner(new DelegatingRepoProvider(this, treeState));
                            cloner.cloneRepository(svnUrl, (ObjectRef)Preconditions.checkNotNull(this.options.getRefUrl()), this.options.getDepth(), auth, this.targetDir, this.noCheckout, output, flags, linkedCancelToken);
                            LocalRepository lr = treeState.open(operation);

                            // The repository is closed in finally, so a failing post-clone action
                            // still releases it; every path repeats this pattern.
                            try {
                                runPostClone(this.postCloneAction, lr, flags, output);
                            } finally {
                                lr.close();
                            }

                            // Only the SVN path can turn the refresh on; both Git paths leave it
                            // false.
                            refreshSidebar = !this.noCheckout;
                        } else {
                            GitExecutor executor = repoConfig.getExecutor();
                            // The init, remote and fetch-config steps all run before the
                            // repository is opened, so the fetch below uses a remote whose fetch
                            // refspec maps only this one branch to the origin tracking ref.
                            if (this.remoteBranch != null) {
                                RemoteName repoUrl = new RemoteName("origin");
                                // The tracking ref is origin's remote ref with the same branch
                                // name; the checkout later receives this ref together with its
                                // branch name.
                                RefName branchRef = RefName.remote(repoUrl.getName(), this.remoteBranch.getBranchName());
                                CgRefSpec refspec = CgRefSpec.of(this.remoteBranch.getFullName(), branchRef.getFullName(), false);
                                (new RepositoryInitializer(executor, this.targetDir)).init(output);
                                (new RemoteCommand(operation, executor)).addRemote(repoUrl.getName(), this.options.getGitUrl(), output);
                                (new ConfigCommand(operation, executor)).setConfig("remote." + repoUrl.getName() + ".fetch", refspec.getSpec(), output);
                                LocalRepository lr = treeState.open(operation);

                                try {
                                    LocalRepository2 repo = lr.getValidRepository();
                                    (new RemoteFetchCommand(operation, executor, repo, lr.getPathProvider())).fetchRefs(repoUrl, null, false, false, output, flags);
                                    (new CheckoutCommand(operation, executor, repo, lr)).checkout(branchRef, branchRef.getBranchName(), false, false, output, flags);
                                    GitFlowTasks.run(lr, output);
                                    runPostClone(this.postCloneAction, lr, flags, output);
                                } finally {
                                    lr.close();
                                }
                            } else {
                                (new GitCloneCommand(repoConfig.getDirectory(), executor)).cloneRepo(this.options.getGitUrl(), this.targetDir, output, flags, linkedCancelToken);
                                LocalRepository lr = treeState.open(operation);

                                try {
                                    GitFlowTasks.run(lr, output);
                                    runPostClone(this.postCloneAction, lr, flags, output);
                                } finally {
                                    lr.close();
                                }
                            }
                        }

                        // Set before the submodule step, so errors caught there do not mark the
                        // clone as failed.
                        ok = true;
                        if (this.checkOut) {
                            LocalRepository lr = treeState.open(operation);

                            try {
                                // Submodule changes are reported through CloneCallback, which only
                                // checks its arguments.
                                SubmoduleUpdater smu = SubmoduleUpdater.create(operation, true, null, RepositoryLayout.fromRepository(lr), this.credentialsProvider);

                                try {
                                    smu.updateSubmodules(null, true, true, false, new CloneCallback(this), output, flags, progress);
                                } catch (ProcessException ex) {
                                    // A submodule failure is shown in an error dialog and
                                    // swallowed, so the clone still counts as successful.
                                    ErrorDialogs.showError(ex, false, context);
                                }
                            } finally {
                                lr.close();
                            }
                        }
                    } finally {
                        // Runs whether the clone succeeded or threw, and always before the tracker
                        // is told the outcome.
                        this.source.apply(this.targetDir);
                    }
                } catch (ProcessException ex) {
                    ok = false;
                    errorText = ex.getMessage();
                    throw ex;
                } finally {
                    // Reports success or the error text and then unhides the directory on every
                    // exit after the tracker was obtained.
                    refTracker.setTracked(errorText, ok);
                    this.directoryLock.setHidden(this.targetDir, false);
                }

                // Reached only when no exception escaped; refreshSidebar is true only for an SVN
                // clone done with checkout.
                return new CloneResult(this, refreshSidebar);
            }
        }
    }

    // A target directory holding only a .DS_Store file gets that file deleted.
    private void deleteDsStore() {
        // Exactly one entry is required; an empty directory, or one holding other files, is left
        // alone.
        List<File> children = FileUtil.listFiles(this.targetDir);
        if (children.size() == 1) {
            File child = children.get(0);
            // The name must match exactly, and a failed delete is only logged rather than stopping
            // the clone.
            if (ObjectUtil.equal(child.getName(), ".DS_Store") && !child.delete()) {
                log.warn("Could not delete file " + child.getAbsolutePath());
            }

        }
    }

    /**
     * Checks the repository, flags and output, but accepts a null action, which means there is
     * nothing to run.
     */
    private static void runPostClone(PostCloneAction postCloneAction, LocalRepository lr, Flags flags, OutputListener output) throws ProcessException {
        if (lr == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        } else if (flags == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        } else if (output == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            if (postCloneAction != null) {
                postCloneAction.onCloned(lr, output, flags);
            }

        }
    }
}
