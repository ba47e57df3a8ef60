/*
 * Runs when the push dialog is confirmed: it executes a PushExecutionTask over the dialog's
 * results, with the Push progress filter.
 */
package norterex;

class PushConfirmAction extends AbstractAction {
    final BranchPushDialog pushJob;
    final PushTask2 owner;

    PushConfirmAction(PushTask2 owner, BranchPushDialog pushJob) {
        this.pushJob = pushJob;
        this.owner = owner;
    }

    @Override
    protected void execute() {
        this.owner.context.getOperationFilter().execute(new PushExecutionTask(this.pushJob.getResults()),
                PushTask2.pushProgress("Push"));
    }
}
