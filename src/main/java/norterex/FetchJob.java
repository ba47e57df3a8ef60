/*
 * Runs the per-repository step of a multi-repository fetch, over the keys of the remote map. Each
 * entry's remote picks the path: null fetches every configured remote and remote branch, a local
 * remote fetches its ref through a stream wrapper, and any other remote fetches that remote and
 * its reviews. Each path builds a PullOperation, which runs only when applyChanges is set. The
 * step then updates submodules if configured, reports file changes found by comparing digests, and
 * notifies the result listener. Branch states are refreshed in a finally block whatever the
 * outcome.
 */
package norterex;

import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class FetchJob extends MultiKeyOperation {
    private final Map remotes;
    private final boolean applyChanges;
    private final Boolean rebaseOverride;
    private final RepositoryState4 authHandler;
    private final RepoAccessor resultListener;
    private final boolean remember;
    private final StashOptionsOwner mergeStrategy;
    private final FileActionHandler stateCache;
    private final Enablement stateListener;

    public FetchJob(@NotNull Map remotes, boolean applyChanges, Boolean rebaseOverride,
                    @NotNull RepositoryState4 authHandler, @NotNull RepoAccessor resultListener,
                    boolean remember, StashOptionsOwner mergeStrategy, @NotNull FileActionHandler stateCache,
                    @NotNull Enablement stateListener) {
        // The map's keys are the repositories to process. process looks them up again by
        // entry.getRoot(), so those roots must match the keys.
        super(remotes.keySet(), true);
        // Applying changes runs a PullOperation, which needs a merge strategy, so a null strategy
        // is only allowed for fetch-only jobs.
        Preconditions.checkState(!applyChanges || mergeStrategy != null);

        this.applyChanges = applyChanges;
        this.rebaseOverride = rebaseOverride;
        this.remotes = remotes;
        this.authHandler = authHandler;
        this.resultListener = resultListener;
        this.remember = remember;
        this.mergeStrategy = mergeStrategy;
        this.stateCache = stateCache;
        this.stateListener = stateListener;
    }

    @Override
    protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repo, @NotNull OperationReporter progress, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
        try {
            // This is null both when the map stores null and when the root is missing; both cases
            // take the fetch-all path.
            RemoteUrlEntry remoteEntry = (RemoteUrlEntry)this.remotes.get(entry.getRoot());
            GitConfig gitConfig = GitConfig.forRepository(repo.getDirectory(), repo.getRepoOptions().getFileSystem());
            boolean updateSubmodules = gitConfig.isUpdateSubmodules();
            // True only when both config flags are set. Here it feeds only the debug log line.
            boolean initializeSubmodules = updateSubmodules && gitConfig.isInitializeNewSubmodules();
            log.debug("Fetch " + entry + " (remote=" + remoteEntry + ";updateSubmodules=" + updateSubmodules + ";initializeSubmodules=" + initializeSubmodules + ";remember=" + this.remember + ")");
            OutputListener outputListener = progress.getStatus();
            ActionContext authUtils = this.authHandler.getNotifier();
            // Taken before any network work, so the comparison after submodule updates covers the
            // fetch, the pull and the submodule changes together.
            FileListDigest digestBefore = FileListDigest.compute(repo.getValidRepository());
            Remote remote = remoteEntry != null ? remoteEntry.getUrlEntry() : null;
            PullOperation operation;
            if (remote == null) {
                operation = PullOperation.create(null, repo, this.rebaseOverride, false, this.mergeStrategy);
                RepositoryConfig2 config = RepositoryConfig2.load(repo.getValidRepository(), repo.getPathProvider());
                // Wraps the configured remotes with flags, so each fetchRefs call below gets the
                // iterator as its progress sink.
                ProgressIterator it = new ProgressIterator(config.getRemotes(), flags);

                while(it.hasNext()) {
                    RemoteEntry3 next = (RemoteEntry3)it.next();
                    flags.setMessage(Messages.get("Fetching new commits from " + next.getUrl().toDisplayString()));
                    repo.createRemoteFetchCommand().fetchRefs(next, null, gitConfig.isPruneDuringFetch(), false, outputListener, it);
                    // Reviews are fetched for a remote only when the repository already has a
                    // review state.
                    if (new ReviewDatabase(repo).getReviewState() != null) {
                        ReviewDatabase.tryFetchReviews(next, repo, outputListener);
                    }
                }

                Iterator branches = config.getRemoteBranches().iterator();

                // Remote branches are fetched only through a stream wrapper that has no
                // connection. They use LOG_ALL, Flags.NONE and CancelToken.NONE, so this loop
                // ignores the job's progress and cancellation.
                while(branches.hasNext()) {
                    RemoteBranch branch = (RemoteBranch)branches.next();
                    flags.setMessage(Messages.get("Fetching new commits from " + branch.getUrl().toDisplayString()));
                    StreamWrapper wrapper = repo.createStreamWrapper();
                    if (wrapper.getConnection() == null) {
                        wrapper.fetch(branch.getRef(), OutputListener.LOG_ALL, Flags.NONE, CancelToken.NONE);
                    }
                }
            } else if (remote.isLocal()) {
                RemoteBranch localRemote = remote.asLocal();
                flags.setMessage(Messages.get("Fetching new commits from " + localRemote.getUrl().toDisplayString()));
                RemoteName upstreamRef = localRemote.getRef();
                // A local upstream never passes the remember flag on; only the network remote path
                // below does.
                operation = PullOperation.create(new RemoteName(upstreamRef.toString()), repo, this.rebaseOverride, false, this.mergeStrategy);
                repo.createStreamWrapper().fetch(upstreamRef, outputListener, flags, cancelToken);
            } else {
                RemoteEntry3 remoteRemote = remote.asRemote();
                Preconditions.checkNotNull(remoteRemote);
                flags.setMessage(Messages.get("Fetching new commits from " + remoteRemote.getUrl().toDisplayString()));
                operation = PullOperation.create(remoteRemote.getRefName(), repo, this.rebaseOverride, this.remember, this.mergeStrategy);
                repo.createRemoteFetchCommand().fetchRefs(remoteRemote, null, gitConfig.isPruneDuringFetch(), false, outputListener, flags);
                // Unlike the fetch-all loop, this path fetches reviews without first checking the
                // review state.
                ReviewDatabase.fetchReviews(remoteRemote, repo);
            }

            // The task is null when submodule updates are off, and that null is passed as is to
            // updateIfPresent.
            SubmoduleUpdater task = updateSubmodules ? SubmoduleUpdater.create(repo.getSettings(), false, null, RepositoryLayout.fromRepository(repo), this.authHandler) : null;
            // Without applyChanges the job only fetches, and the built operation is dropped.
            if (this.applyChanges) {
                operation.execute(repo, progress, authUtils, cancelToken);
            }

            SubmoduleUpdater.updateIfPresent(task, null, true, true, progress.getStatus(), context, flags, cancelToken);
            // Files changed only if the listing differs. Equal digests skip the FILES change
            // notice.
            if (!digestBefore.equals(FileListDigest.compute(repo.getValidRepository()))) {
                context.onChange(entry, Detail.FILES, false);
            }

            this.resultListener.onFetched(entry.getRoot(), entry.getPath());
            return null;
        } finally {
            // A refresh failure is caught here so it can't hide an exception from the try block or
            // fail a fetch that otherwise worked. It is logged and shown as a progress error
            // instead.
            try {
                RepositoryDetailsUpdater.refresh(entry.getFile(), this.stateListener, repo, this.stateCache);
            } catch (ProcessException ex) {
                log.error(ex.getMessage(), ex);
                progress.error("Could not update branch states (green and red arrows) due to: " + ex.getMessage());
            }

        }
    }
}
