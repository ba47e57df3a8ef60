package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PullRemoteTask extends ApplicableOperation {

    /**
     * targetSacs holds the de-duplicated repositories chosen by PullAction; cmd carries out the
     * pull.
     */
    PullRemoteTask(PullAction pullAction1, Set targetSacs, LogModel lm, AppliedContext actx, OperationContext rs, ActionItem sie, PullController cmd) {
        super(targetSacs, lm, actx, rs, sie);
        pullAction = pullAction1;
        pendingAction = cmd;
    }

    @Override
    protected boolean isApplicable(@NotNull Set contexts) {
        return pendingAction.pull(contexts);
    }

    final PullController pendingAction;
    final PullAction pullAction;
}
