/*
 * Answer to the tracking prompt: yes marks tracking pending on the planner, while no leaves it as
 * pushBranches reset it. Both answers continue to the push-as-new step with the collected
 * branches.
 */
package norterex;

import java.util.Set;

class TrackingConfirmListener extends AnswerCallback {
    final Set branches;
    final ActionContext parent;
    final Runnable onDone;
    final BranchPushPlanner planner;

    TrackingConfirmListener(final BranchPushPlanner planner, final Set branches, final ActionContext parent, final Runnable onDone) {
        this.planner = planner;
        this.branches = branches;
        this.parent = parent;
        this.onDone = onDone;
    }

    @Override
    protected void onYes() {
        this.planner.trackingPending = true;
        this.planner.pushNewBranches(this.branches, this.parent, this.onDone);
    }

    @Override
    protected void onNo() {
        this.planner.pushNewBranches(this.branches, this.parent, this.onDone);
    }
}
