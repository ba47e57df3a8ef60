/*
 * Reset step run inside the auto-stash wrapper, which ResetOperation creates with stashing
 * enabled. Its doStash hook can first refuse a dirty work tree. It then runs the reset through
 * SubmoduleUpdater with a ResetExecutor that reads this execution's operation settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ResetExecution extends AutoStashOperation {
    final OperationReporter progress;
    final ExecutionContext completion;
    final CancelToken cancellation;
    final ResetOperation operation;
    ResetExecution(ResetOperation operation, String name, LocalRepository currentRepository, OutputListener listener, boolean isStashing, Flags left, StashOptionsOwner refUpdater, ActionContext handler, OperationReporter progress, ExecutionContext completion, CancelToken cancellation) {
        super(name, currentRepository, listener, isStashing, left, refUpdater, handler);
        this.operation = operation;
        this.progress = progress;
        this.completion = completion;
        this.cancellation = cancellation;
    }

    @Override
    protected void doStash(boolean isStash, @NotNull LocalRepository currentRepository, OutputListener listener, Flags left) throws ProcessException {
        // With requireCleanTree set, any work-tree change aborts with a ProcessException before
        // anything is reset; without it the check is skipped.
        if (this.operation.requireCleanTree && !currentRepository.createDiffCommand().isWorkTreeClean(ChangeScope.ALL)) {
            throw new ProcessException("The working tree has local changes.");
        }
        else {
            SubmoduleUpdater.updateWithHandler(new ResetExecutor(this), currentRepository, this.operation.context, this.progress, this.completion, left, this.cancellation);
        }

    }
}
