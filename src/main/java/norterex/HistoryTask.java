/*
 * Runs a conflict operation through the background runner and hands its final state to a
 * HistoryTaskBody. The body reaches the progress listener, change notifier and file watcher
 * through the package-visible fields. Every repository open here passes false and the window's
 * dialog owner to the revision source, and the single-argument open uses repository id 0.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class HistoryTask extends AbstractConflictOperation implements CommandSetMarker, PooledRepositoryOpener {
    private final RevisionSource revisionSource;
    private final ParentWindow context;
    final ChangeNotifier repository;
    final ProgressListener listener;
    final FileWatcher watcher;

    
    public HistoryTask(@NotNull final BackgroundTaskRunner runner, @NotNull final RevisionSource revisionSource, @NotNull final ParentWindow context, @NotNull final ChangeNotifier repository, @NotNull final ProgressListener listener, @NotNull final ConsoleView console, @NotNull final FileWatcher watcher) {
        super(runner, context, console);
        this.revisionSource = revisionSource;
        this.context = context;
        this.listener = listener;
        this.repository = repository;
        this.watcher = watcher;
    }
    
    
    @Override
    protected FinalStateHandler createResolver(final Set t) { return new HistoryTaskBody(this); }
    @NotNull @Override public LocalRepository open(@NotNull final RepositoryFileMapper mapper) { return this.revisionSource.openRepository(mapper, 0, false, this.context.getDialogOwner()); }
    @NotNull @Override public LocalRepository open(@NotNull final RepositoryFileMapper mapper, final int repositoryId) { return this.revisionSource.openRepository(mapper, repositoryId, false, this.context.getDialogOwner()); }
    /**
     * newIterator and createOperationKey build the same kind of opener, and createRequestKey
     * returns the newIterator result, so all three produce identically configured openers.
     */
    protected RepositoryOpener newIterator(final ResourceOpener key) { return new ViewRepositoryOpener(this.revisionSource, false, this.context.getDialogOwner()); }
    @Override protected RepositoryOpener createOperationKey(final CommandExecutor commandExecutor) { return new ViewRepositoryOpener(this.revisionSource, false, this.context.getDialogOwner()); }
    @Override protected Object createRequestKey(final ResourceOpener key) { return newIterator(key); }
}
