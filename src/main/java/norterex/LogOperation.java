/*
 * Loads the log for one repository path. Execution opens a priority-0 session for the path's root.
 * It then checks that the path exists at the start commit. Next it fills a commit-graph loader:
 * for a directory it uses a changeset cache, and for a file it uses a branch graph. It closes the
 * session and returns a handler that shows the result. When the path is missing, the handler only
 * reports the error.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LogOperation extends RepositoryTask {
    final RepositoryFile path;
    @NotNull
    private final RevisionHolder settings;
    final RevisionFinderFunction sourceFactory;
    final ProjectContext2 repositoryAccess;

    public LogOperation(RepositoryFile path,
                        @NotNull RevisionHolder settings,
                        RevisionFinderFunction sourceFactory,
                        ProjectContext2 repositoryAccess,
                        @NotNull ParentWindow parentWindow) {
        super(parentWindow);

        this.path = path;
        this.settings = settings;
        this.sourceFactory = sourceFactory;
        this.repositoryAccess = repositoryAccess;
    }

    @Override
    public ActionHandler execute(@NotNull Flags executionFlag, @NotNull CancelToken cancelToken, @NotNull ActionContext context)
            throws ProcessException {
        log.info("Log " + this.path);

        // The factory lets the handlers that are returned open new sessions after the session
        // below has been closed.
        LogSourceFactory factory = new LogSourceFactory(this, context);

        // Per-root log options of the repository graph configure the commit-graph loader.
        LogRootSettings rootSettings = this.repositoryAccess.
                getGraph().
                getSettings(this.path.getRoot()).
                getLogOptions();

        CommitGraphLoader loader = new CommitGraphLoader(rootSettings);

        AbstractCommitLoader commitLoader;
        ViewFactory viewFactory;
        FileKind kind;

        // Priority 0 is also what LogSourceFactory.createSession uses.
        HgSession session = this.sourceFactory.find(this.path.getRoot(), 0, context);

        // The finally block closes the session on every exit: after an exception, after the early
        // not-found return, and after normal loading.
        try {
            Repository5 repository = session.getConnection();
            RevisionId state = ChangesetLogLoader.findStartCommit(repository);
            // The path is looked up at the start commit. A null kind means the path does
            // not exist there.
            kind = repository.getFileRevision(this.path.getPath(), state);

            if (kind == null) {
                return new PathNotFoundHandler(this);
            }

            // The view depends on whether the path is a directory. A directory loads whole
            // changesets; a file follows its branch graph.
            if (this.path.getPath().isDirectory()) {
                ChangesetLogLoader changesetLoader = new ChangesetLogLoader(this.path.getRoot());
                changesetLoader.loadCache(session, executionFlag, cancelToken);

                // The graph loader must be initialized with the loaded state first. Only then can
                // the collector ask it for the excluded keys of each root.
                loader.ensureInitialized(changesetLoader.createState());
                changesetLoader.loadCacheFor(new LogEntriesCollector(this, loader),
                        session, executionFlag, cancelToken);

                commitLoader = changesetLoader;
                viewFactory = new ChangesetLogViewFactory(this, changesetLoader, loader, factory);
            } else {
                BranchGraphLoader branchLoader = new BranchGraphLoader(this.path, this.settings.getRepository());
                branchLoader.refresh(session, executionFlag, cancelToken);

                loader.ensureInitialized(branchLoader.createState());
                commitLoader = branchLoader;
                viewFactory = new ChangeViewFactory(this, branchLoader, factory);
            }
        } finally {
            session.close();
        }

        // Here kind is known to be non-null, because the missing-path case returned earlier.
        return new LogInfoAction(this, commitLoader, kind, viewFactory, factory, loader);
    }
}
