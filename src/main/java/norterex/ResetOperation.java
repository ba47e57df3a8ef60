/*
 * Queued operation that resets one repository to a target commit. process logs the request and
 * runs a ResetExecution with auto-stash enabled. It then resets the repository's pending message
 * and reports the root entry as changed in all details. ResetExecution and ResetExecutor read the
 * fields directly during the run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ResetOperation extends SingleKeyOperation {

    final boolean updateWorkingTree;
    final RevisionId targetCommit;
    final ResetMode resetMode;
    final boolean requireCleanTree;
    private final StashOptionsOwner refUpdater;
    final RepositoryState4 context;
    private final ActionContext handler;

    public ResetOperation(boolean updateWorkingTree, @NotNull RepositoryFileMapper fileMapper, @NotNull RevisionId targetCommit, @NotNull ResetMode resetMode, boolean requireCleanTree,
                          @NotNull StashOptionsOwner refUpdater, @NotNull RepositoryState4 context, @NotNull ActionContext handler) {
        super(fileMapper);
        this.updateWorkingTree = updateWorkingTree;
        this.targetCommit = targetCommit;
        this.resetMode = resetMode;
        this.requireCleanTree = requireCleanTree;
        this.refUpdater = refUpdater;
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected ActionHandler process(@NotNull RepositoryFile rootEntry, @NotNull LocalRepository currentRepository,
                              @NotNull OperationReporter reporter, @NotNull ExecutionContext executionContext,
                              @NotNull Flags left, @NotNull CancelToken cancelToken) throws ProcessException {

        log.info("Reset " + rootEntry + " to " + targetCommit + ".");

        OutputListener listener = reporter.getStatus();
        ResetExecution resetExecution = new ResetExecution(this, "Reset", currentRepository, listener, true, left, refUpdater, handler, reporter, executionContext, cancelToken);
        // A ProcessException from the reset, including the dirty-tree refusal, propagates out of
        // process before the pending message and the change notification are handled.
        resetExecution.execute();

        PendingMessage.createAndLoad(currentRepository.getSettings()).reset();
        executionContext.onChange(rootEntry, Detail.ALL, false);

        // No follow-up handler is returned, so nothing runs after the operation beyond the change
        // notification.
        return null;
    }
}
