/*
 * Defers the required-branches confirmation. confirmReplaceRemote runs it either at once or after
 * the user confirms the replace, and it then calls confirmRequiredBranches with the captured set,
 * context and final action.
 */
package norterex;

import java.util.Set;

final class ConfirmRequiredRunnable implements Runnable {
    final Set branchesToBePushed;
    final ActionContext parent;
    final Runnable onSuccess;

    ConfirmRequiredRunnable(Set branchesToBePushed, ActionContext parent, Runnable onSuccess) {
        this.branchesToBePushed = branchesToBePushed;
        this.parent = parent;
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        BranchPushDialog.confirmRequiredBranches(this.branchesToBePushed, this.parent, this.onSuccess);
    }
}
