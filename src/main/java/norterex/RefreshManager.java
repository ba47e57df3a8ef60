/*
 * Routes refresh requests for repository paths into RefreshTask5 runs. Routine requests go through
 * refreshWith, which builds a task with a PostponeRefreshFilter when throttled, or ACCEPT_ALL
 * otherwise, and passes it to schedule. refreshQuietly instead calls execute directly, with every
 * path accepted, no callback and no progress.
 */
package norterex;

import java.util.Collection;

public final class RefreshManager extends RefreshManager2 implements PathRefresher<RepositoryRefresher>, PathChangeListener {
    static final Logger2 log = LoggerFactory.getLogger("norterex.refresh");

    private final RepositoryOpener sessionProvider;
    private final CategoryHandler cacheStore;
    private final ActionContext scheduler;

    final PeriodicTask throttle;
    final UserIndex groupedListeners = UserIndex.create();

    public RefreshManager(String name,
                              ItemStateTracker watcher,
                              RepositoryOpener sessionProvider,
                              Config2 config,
                              CategoryHandler cacheStore,
                              ActionContext scheduler) {
        super(name, watcher, config);

        this.sessionProvider = sessionProvider;
        this.cacheStore = cacheStore;
        this.scheduler = scheduler;

        this.throttle = new PendingRefreshTask(this, 1000L, false);
    }

    @Override
    public void refresh(RepositoryRefresher indexer, Collection path) {
        refreshWith(indexer, path, false, false, true, null);
    }

    @Override
    public void refreshQuietly(RepositoryRefresher indexer, Collection path) throws ProcessException {
        new RefreshTask5(
            indexer, path, false,
            sessionProvider, null,
            RefreshFilter.ACCEPT_ALL, cacheStore,
            null
        ).execute(AbstractCallbacks.NO_OP);
    }

    @Override
    public void onPathsAdded(FileBackedItem item, Collection paths) {
        // Added paths go through the throttled queue, as a watcher's changes do.
        refresh((RepositoryRefresher) item, paths);
    }

    @Override
    public void onPathsRemoved(FileBackedItem item, Collection paths) throws ProcessException {
        // The paths a command touched are refreshed at once.
        refreshQuietly((RepositoryRefresher) item, paths);
    }

    /**
     * wait is passed on to the task, progress decides whether the scheduler is handed to the task
     * or null is passed, and throttle chooses the filter.
     */
    public void refreshWith(RepositoryRefresher indexer,
                            Collection paths,
                            boolean wait,
                            boolean progress,
                            boolean throttle,
                            Callback callback) {
        RefreshFilter filter;

        if (throttle) {
            // The postponing filter is built from this manager, the indexer and the paths.
            filter = new PostponeRefreshFilter(this, indexer, paths);
        }
        else {
            filter = RefreshFilter.ACCEPT_ALL;
        }

        RefreshTask5 task = new RefreshTask5(
            indexer, paths, wait,
            sessionProvider, callback,
            filter, cacheStore,
            progress ? scheduler : null);
        schedule(task);
    }
}
