/*
 * Runs a pull over the set of roots that PullAction collected, handing the actual work to a
 * PullController.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PullRemoteTask extends ApplicableOperation {

    /**
     * targets holds the de-duplicated repositories chosen by PullAction; controller carries out the
     * pull.
     */
    PullRemoteTask(PullAction pullAction, Set targets, LogModel logModel, AppliedContext context, OperationContext operationContext, ActionItem action, PullController controller) {
        super(targets, logModel, context, operationContext, action);
        this.pullAction = pullAction;
        pendingAction = controller;
    }

    @Override
    protected boolean isApplicable(@NotNull Set contexts) {
        // The result of the controller's pull for these contexts is returned as the applicability
        // answer.
        return pendingAction.pull(contexts);
    }

    final PullController pendingAction;
    final PullAction pullAction;
}
