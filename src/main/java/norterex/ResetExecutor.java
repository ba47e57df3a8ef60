/*
 * Performs the reset for one repository, using the operation's target commit, mode and
 * working-tree flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ResetExecutor implements SubmoduleAction {
    final ResetExecution execution;
    ResetExecutor(ResetExecution execution) {
        this.execution = execution;
    }
    @Override
    public boolean execute(@NotNull LocalRepository currentRepository, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext executionContext, @NotNull Flags left, @NotNull CancelToken cancelToken) throws ProcessException {
        // The progress range spans two units for a hard reset and one otherwise; for example, HARD
        // gives a range of 0 to 2.
        int i = this.execution.operation.resetMode == ResetMode.HARD ? 2 : 1;
        currentRepository.createResetCommand().resetPaths(this.execution.operation.updateWorkingTree, progressReporter.getStatus(), new ObjectIdAdapter(this.execution.operation.targetCommit), this.execution.operation.resetMode, ProgressRange.of(left, 0, (long)i));
        // Reports true only for HARD mode; every other mode returns false.
        return this.execution.operation.resetMode == ResetMode.HARD;
    }
}
