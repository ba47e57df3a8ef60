/*
 * Action given to the recursive-property confirmation dialog; running it continues the chain by
 * calling confirmForce with the captured values. The fields follow confirmForce's parameter order,
 * so secondConfirmationPending holds the divergence flag and forceChecked holds the updated flag
 * from the check result.
 */
package norterex;

import java.util.Set;

final class RecursivePropertyConfirm extends AbstractAction {
    final boolean recursivePushMode;
    final boolean trackedRef;
    final LocalChangesState remote;
    final ActionContext parent;
    final Runnable onSuccess;
    final boolean secondConfirmationPending;
    final boolean forceChecked;
    final Set branchesToBePushed;

    RecursivePropertyConfirm(boolean recursivePushMode, boolean trackedRef, LocalChangesState remote, ActionContext parent, Runnable onSuccess, boolean secondConfirmationPending, boolean forceChecked, Set branchesToBePushed) {
        this.recursivePushMode = recursivePushMode;
        this.trackedRef = trackedRef;
        this.remote = remote;
        this.parent = parent;
        this.onSuccess = onSuccess;
        this.secondConfirmationPending = secondConfirmationPending;
        this.forceChecked = forceChecked;
        this.branchesToBePushed = branchesToBePushed;
    }

    @Override
    protected void execute() {
        BranchPushDialog.confirmForce(this.recursivePushMode, this.trackedRef, this.remote, this.parent, this.onSuccess, this.secondConfirmationPending, this.forceChecked, this.branchesToBePushed);
    }
}
