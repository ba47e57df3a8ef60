/*
 * Records the answer to the push-as-new prompt on the planner: yes clears newBranchesPending, no
 * sets it, and both then run onDone.
 */
package norterex;

class NewBranchChoiceListener extends AnswerCallback {
    final Runnable onDone;
    final BranchPushPlanner planner;

    NewBranchChoiceListener(final BranchPushPlanner planner, final Runnable onDone) {
        this.planner = planner;
        this.onDone = onDone;
    }

    @Override
    protected void onYes() {
        this.planner.newBranchesPending = false;
        this.onDone.run();
    }

    @Override
    protected void onNo() {
        this.planner.newBranchesPending = true;
        this.onDone.run();
    }
}
