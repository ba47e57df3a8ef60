/*
 * Repository operation that keeps no state beyond the item given to the superclass. run gets a
 * shelve command from the session and passes the reporter's status listener to it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Continues an interrupted unshelve, streaming its output to the reporter.
 */
final class RevisionSelectAction extends AbstractRepositoryOperation {
    public RevisionSelectAction(@NotNull RepositoryFileMapper item) {
        super(item);
    }

    @Override
    protected void run(@NotNull RepositoryFile item, @NotNull HgSession session, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags content, @NotNull CancelToken lock) throws ProcessException {
        OutputListener listener = reporter.getStatus();
        session.createShelve().continueUnshelve(listener);
    }
}
