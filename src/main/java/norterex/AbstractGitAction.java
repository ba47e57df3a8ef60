/*
 * Runs one git operation against a repository as a background task tied to a parent window. The
 * base execute opens a LocalRepository through the RepositoryOpener, hands it with the stored
 * request, settings and charset spec to the subclass's five-argument execute, and closes it in the
 * finally block. A file change event for the repository file is dispatched on success and failure
 * alike. If the subclass hook did not return normally, the diff view is also scrolled back to its
 * first change on the SWT thread.
 */
package norterex;

import java.io.IOException;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

abstract class AbstractGitAction extends RepositoryTask {

    private final RepositoryFile repository;
    private final String request;
    /**
     * Package-visible so FirstChangeNotifier can scroll it from the SWT thread.
     */
    final StagingDiffPanel view;
    private final FileContent settings;
    private final CharsetSpec cache;
    private final RepositoryOpener lockManager;
    private final ChangeNotifier eventBus;

    /**
     * Subclass hook that performs the operation; the repository it receives is already open and is
     * closed by the caller after this returns or throws.
     */
    protected abstract void execute(
            @NotNull RepositoryFile repository,
            @NotNull String request,
            @NotNull FileContent settings,
            @NotNull CharsetSpec cache,
            @NotNull LocalRepository repo
    ) throws IOException, ProcessException;

    public AbstractGitAction(
            @NotNull RepositoryFile repository,
            @NotNull String operation,
            @NotNull FileContent config,
            @NotNull CharsetSpec authenticator,
            @NotNull RepositoryOpener lockManager,
            @NotNull ChangeNotifier changeNotifier,
            @NotNull StagingDiffPanel view,
            @NotNull ParentWindow parentWindow
    ) {
        super(parentWindow);
        this.repository = repository;
        this.request = operation;
        this.view = view;
        this.settings = config;
        this.cache = authenticator;
        this.lockManager = lockManager;
        this.eventBus = changeNotifier;
    }

    @Override
    protected ActionHandler execute(
            @NotNull Flags flags,
            @NotNull CancelToken cancelToken,
            @NotNull ActionContext context
    ) throws ProcessException {
        // Becomes true only when the hook returns normally, so any exception, wrapped IOException
        // or otherwise, leaves it false for the finally block.
        boolean documented = false;

        LocalRepository repo = lockManager.open(repository.getRoot());
        try {
            execute(repository, request, settings, cache, repo);
            documented = true;
        } catch (IOException e) {
            throw new ProcessException(e);
        } finally {
            // Closing comes before the view and listeners are told, so they see the repository
            // after its handle is released.
            repo.close();
            // when the action did not complete, move the view back to the first change
            if (!documented) {
                SwtThreads.runInSwtThread(new FirstChangeNotifier(this));
            }
            // Sent whether or not the operation completed, so listeners refresh even after a
            // partial run.
            ChangeBatch.dispatchChanges(eventBus, new FileChangeEvent(repository.getFile(), Detail.DEFAULT));
        }

        return null;
    }
}
