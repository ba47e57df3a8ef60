/*
 * Conflict operation over repository files that also acts as its own session factory. Both the
 * request key and the operation key it creates are the job itself, and createSession opens each
 * session through the revision finder, using the parent window's dialog owner. The package-visible
 * notifier, watcher and callback are read directly by the FileJob resolver that createResolver
 * returns.
 */
package norterex;

import java.util.Set;
import org.jetbrains.annotations.NotNull;

final class FileTableJob extends AbstractConflictOperation implements Cache, HgSessionFactory {
    /**
     * Notifier that FileJob passes to each refresh request and to the final change dispatch.
     */
    final ChangeNotifier files;
    /**
     * Watcher that FileJob locks around its refresh, so the file changes it causes are ignored.
     */
    final FileWatcher2 lock;
    private final RevisionFinderFunction repository;
    private final ParentWindow sessionProvider;
    /**
     * Callback whose onExecute FileJob calls before it takes the lock.
     */
    final FileTaskCallback callback;

    public FileTableJob(@NotNull final BackgroundTaskRunner executors, final RevisionFinderFunction RevisionFinderFunction, final ParentWindow completionCallback, @NotNull final ChangeNotifier ChangeNotifier, @NotNull final FileTaskCallback contextCommands, @NotNull final ConsoleView logConsole, @NotNull final FileWatcher2 fileWatcher) {
        super(executors, completionCallback, logConsole);
        if (executors == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (RevisionFinderFunction == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (completionCallback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (ChangeNotifier == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (contextCommands == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (logConsole == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (fileWatcher == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        this.repository = RevisionFinderFunction;
        this.sessionProvider = completionCallback;
        this.callback = contextCommands;
        this.files = ChangeNotifier;
        this.lock = fileWatcher;
    }

    @Override
    protected FinalStateHandler createResolver(final Set set) {
        return new FileJob(this);
    }

    @NotNull
    @Override
    public HgSession createSession(@NotNull final RepositoryFileMapper fileMapper) {
        if (fileMapper == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The dialog owner is read from the parent window on every call, so a session opened later
        // uses the owner the window has at that time.
        final HgSession session = this.repository.find(fileMapper, 0, this.sessionProvider.getDialogOwner());
        if (session == null) {
            throw new IllegalStateException((String.format("@NotNull method must not return null")));
        }
        return session;
    }

    @Override
    protected HgSessionFactory createRequestKey(final ResourceOpener resourceOpener) {
        return this;
    }

    @Override
    protected HgSessionFactory createOperationKey(final CommandExecutor commandExecutor) {
        return this;
    }
}
