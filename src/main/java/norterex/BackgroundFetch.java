/*
 * Periodically fetches every pinned Git repository in the background, and can also fetch one
 * repository with its remotes, remote branches and submodules. A BackgroundFetch instance sits on
 * a Scheduler queue. Each run checks the BackgroundFetchConditions and the fetch interval, gathers
 * the roots of pinned Git repositories, registers a BackgroundFetchTask for them, and then puts
 * itself back on the queue. That task calls fetchRepositoryAndSubmodules for each root, which
 * acquires a LocalRepository from the RepositoryLayout, fetches each remote whose Git config flag
 * allows it, and releases the repository at the end. The two static helpers read and write that
 * per-remote flag.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

public final class BackgroundFetch
        implements Runnable {

    /**
     * Interval between background fetch rounds, read from configuration in seconds and converted
     * to milliseconds; a value of 3600, for example, becomes 3,600,000.
     */
    private static final int fetchIntervalMillis = ConfigReader.readInt("backgroundTasks.fetch.delaySeconds", 0, 0x15180, 3600) * 1000;
    private static final Logger2 log = LoggerFactory.getLogger("norterex.repository.backgroundFetch");

    /**
     * Reads remote.<name>.norterexBackgroundFetch, defaulting to true when the key is absent. If
     * getBoolean throws IllegalArgumentException, the message is logged and fetching stays
     * enabled.
     */
    public static boolean isBackgroundFetchEnabled(RemoteIdentity2 remote, StoredConfig config) {
        try {
            return config.getBoolean("remote", remote.getName(), "norterexBackgroundFetch", true);
        } catch (IllegalArgumentException e) {
            log.warn(e.getMessage());
        }
        return true;
    }

    /**
     * Persists the per-remote flag and saves the config immediately, so each call writes to
     * storage.
     */
    public static void setBackgroundFetchEnabled(RemoteIdentity2 remote, StoredConfig config, boolean enabled)
            {
        try {
            // Enabling removes the key instead of writing true, so the default of true in
            // isBackgroundFetchEnabled applies again.
            if (enabled)
                config.unset("remote", remote.getName(), "norterexBackgroundFetch");
            else
                config.setBoolean("remote", remote.getName(), "norterexBackgroundFetch", enabled);
            try {
                config.save();
            }
            catch (IOException e) {
                // Wraps the save failure so callers see a ProcessException rather than an
                // IOException.
                throw new ProcessException(e);
            }
        }
        catch (Throwable throwable) {
            // Every throwable, including the ProcessException above, goes through rethrow$ and
            // propagates unchanged, even though this method declares no checked exception.
            throw rethrow$(throwable);
        }
    }

    /**
     * Fetches every enabled remote of the repository at mapper's root and starts a stream for each
     * remote branch entry. Depending on the flags, it then refreshes repository state and recurses
     * into submodules. The repository handle is acquired at the start and released in the finally
     * block on every exit path.
     */
    public static void fetchRepositoryAndSubmodules(@NotNull RepositoryFileMapper mapper, boolean recursive, boolean updateState, @NotNull RepositoryLayout repositoryProvider, @NotNull FileActionHandler actionHandler)
            throws ProcessException {
        LocalRepository repo;
        // The acquisition mode depends on updateState; the same mode is used again when the handle
        // is reacquired inside the loop.
        repo = repositoryProvider.acquire(mapper, updateState ? 2 : 0);
        try {

            final LocalRepository2 jgitRepo = repo.getValidRepository();
            if (!repo.isBare())
                return;
            try {
                if (repo.getRepository().isCurrent(RemoteName.DEFAULT))
                    return;
            } catch (NorteRexException e) {
                // Converts the library exception into the ProcessException this method declares.
                throw new ProcessException(e);
            }
            final StoredConfig config = jgitRepo.getConfig();
            final RepositoryConfig2 rc = RepositoryConfig2.load(jgitRepo, repo.getPathProvider());
            final OutputListener ol = OutputListener.LOG_ALL;
            // Remotes are handled one at a time, so a lock taken by another owner can be noticed
            // between two fetches.
            for (Iterator iterator = rc.getRemotes().iterator(); iterator.hasNext(); ) {
                final RemoteEntry3 remote = (RemoteEntry3) iterator.next();
                final String lockOwner = RepositoryLocks.lockOwnerOf(jgitRepo);
                // While another owner holds the lock, the current handle is released and a new one
                // is acquired with the same mode. repo is reassigned, so the finally block
                // releases whichever handle is held last, which keeps acquire and release
                // balanced.
                if (lockOwner != null) {
                    log.info((new StringBuilder()).append("Background fetch paused by ").append(lockOwner).toString());
                    repositoryProvider.release(repo);
                    repo = repositoryProvider.acquire(mapper, updateState ? 2 : 0);
                }
                if (!isBackgroundFetchEnabled(remote, config)) {
                    continue;
                }
                repo.createRemoteFetchCommand().fetchRefs(remote, null, false, false, ol, Flags.DEFAULT);
                // Review data is fetched only for remotes listed in the stored review state; a
                // null state means no review fetch for any remote.
                final RestrictedSet rs = (new ReviewDatabase(repo)).getReviewState();
                if (rs != null && rs.getValues().contains(new RemoteName(remote.getName())))
                    ReviewDatabase.tryFetchReviews(remote, repo, ol);
            }

            for (Iterator branchIt = rc.getRemoteBranches().iterator(); branchIt.hasNext(); ) {
                final RemoteBranch rb = (RemoteBranch) branchIt.next();
                final StreamWrapper sw = repo.createStreamWrapper();
                // A wrapper that already has a process is left alone, so no second stream is
                // started for it.
                if (sw.getProcess() != null)
                    continue;
                sw.start(rb.getRef(), ol, Flags.DEFAULT, CancelToken.NONE);
            }

            if (recursive)
                RepositoryDetailsUpdater.updateState(mapper.getFile(), RepositoryLayout.fromRepository(repo), actionHandler, CancelToken.NONE);
            // Submodules are visited only when the repository's Git config asks to always fetch
            // submodules. Candidates are the registered submodules plus the entries found by a
            // status scan.
            if (GitConfig.forRepository(mapper.getFile(), jgitRepo.getFS()).isFetchAlwaysSubmodules()) {
                final RepoContext rctx = RepoContext.fromRepository(jgitRepo);
                final List submodules = new ArrayList();
                submodules.addAll(SubmoduleList.load(rctx, null).getSubmodules());
                submodules.addAll(StatusMap.scan(rctx, false, repo.getPathProvider()).getEntries());
                Iterator submoduleIt = submodules.iterator();
                while (submoduleIt.hasNext()) {
                    final Submodule submodule = (Submodule) submoduleIt.next();
                    // Recursion passes recursive=false, so only the top-level call refreshes
                    // state; the submodule check still applies at every level.
                    fetchRepositoryAndSubmodules(FileRoot.create(mapper, submodule.getPath()), false, updateState, repositoryProvider, actionHandler);
                }
            }
            return;
        }
        finally {
            // Releases the handle on every path, including the early returns and any thrown
            // ProcessException.
            repositoryProvider.release(repo);
        }
    }

    /**
     * The only way to create an instance, since the constructor is private. It puts the new
     * instance on the queue, where run takes over.
     */
    public static void schedule(@NotNull RepositoryManager repositories, @NotNull FileActionHandler monitor, @NotNull CommandSetMarker taskRunner, @NotNull BackgroundFetchConditions conditions, @NotNull Scheduler queue) {
        queue.add(new BackgroundFetch(repositories, monitor, taskRunner, conditions, queue));
    }

    private BackgroundFetch(@NotNull RepositoryManager repos, @NotNull FileActionHandler monitor, @NotNull CommandSetMarker executions, @NotNull BackgroundFetchConditions conditions, @NotNull Scheduler queue) {
        this.conditions = conditions;
        taskRunner = executions;
        repositories = repos;
        this.monitor = monitor;
        this.queue = queue;
    }

    /**
     * One scheduling tick. It exits early when background work is not allowed, the network is
     * offline, or the interval has not passed. Otherwise it submits one BackgroundFetchTask
     * covering all pinned Git repositories.
     */
    @Override
    public void run() {
        long now;
        Set submitted;
        try {
            final boolean allowed = this.conditions.isBackgroundAllowed();
            final boolean online = this.conditions.isNetworkOnline();
            if (!allowed || !online)
                return;
            now = System.currentTimeMillis();
            // Example: with lastRunMillis 1,000,000 and an interval of 3,600,000, any tick before
            // now reaches 4,600,000 returns without work.
            if (lastRunMillis + (long) fetchIntervalMillis > now)
                return;
            submitted = new HashSet();
            for (Iterator iterator = repositories.getRepositories().iterator(); iterator.hasNext(); ) {
                final Repository4 repository = (Repository4) iterator.next();
                // Only repositories that are both Git and pinned are fetched; the Set merges
                // duplicate roots.
                if (!repository.isGit() || !repository.isPinned())
                    continue;
                submitted.add(new FileRoot(repository.getAbsoluteDirectory()));
            }

            // lastRunMillis is updated only when work is submitted, so with no pinned repositories
            // every later tick checks again instead of waiting a full interval.
            if (submitted.isEmpty())
                return;
            lastRunMillis = now;
            // The task runs under the "Fetch (background)" filter prefix and receives this
            // instance so it can reach monitor.
            taskRunner.register(new BackgroundFetchTask(this, submitted), new PrefixFilter("Fetch (background)"));
        }
        finally {
            // queue this check again
            queue.add(this);
        }
    }

    /**
     * Epoch milliseconds of the last round that submitted work. It starts at 0, so the first
     * permitted tick never waits for the interval.
     */
    private long lastRunMillis;
    private final BackgroundFetchConditions conditions;
    private final RepositoryManager repositories;
    private final CommandSetMarker taskRunner;
    /**
     * Package-private because BackgroundFetchTask passes it on to fetchRepositoryAndSubmodules.
     */
    final FileActionHandler monitor;
    private final Scheduler queue;

    /**
     * Throws x as-is. Because of the generic cast, the compiler does not require a checked
     * exception to be declared, and the RuntimeException return type lets callers write throw
     * rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable x) throws T {
        throw (T) x;
    }
}
