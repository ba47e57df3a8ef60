package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PullRemoteTask extends ApplicableOperation {

    /**
     * targetSacs holds the de-duplicated repositories chosen by PullAction; cmd carries out the
     * pull.
     */
    PullRemoteTask(PullAction pullAction, Set targetSacs, LogModel lm, AppliedContext actx, OperationContext rs, ActionItem sie, PullController cmd) {
        super(targetSacs, lm, actx, rs, sie);
        this.pullAction = pullAction;
        pendingAction = cmd;
    }

    @Override
    protected boolean isApplicable(@NotNull Set contexts) {
        return pendingAction.pull(contexts);
    }

    final PullController pendingAction;
    final PullAction pullAction;
}
