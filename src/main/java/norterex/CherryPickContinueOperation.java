/*
 * Resumes an interrupted cherry-pick for one repository item. It opens a graft on the given
 * session and continues it, reporting progress through the reporter's status and stopping when the
 * cancel token asks.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CherryPickContinueOperation
        extends AbstractRepositoryOperation {
    public CherryPickContinueOperation(@NotNull RepositoryFileMapper session) {
        super(session);
    }

    @Override
    protected void run(@NotNull RepositoryFile item, @NotNull HgSession session, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancel)
            throws ProcessException {
        log.info("Cherry-pick continue " + item);
        // Unlike the cherry-pick of a revision, no change event is raised here for the item.
        session.createGraft().continueGraft(reporter.getStatus(), cancel);
    }
}
