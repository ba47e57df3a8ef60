/*
 * Receives the PushChecker result for the dialog and starts the confirmation chain with
 * confirmRecursiveProperties. forceRequired carries the push mode read from the dialog's first
 * radio button at OK time. PushCompleteRunnable later passes that mode and the result on to
 * pushBranches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PushCheckCallback implements CompletionHandler2<PushResult> {
    final boolean forceRequired;
    final BranchPushDialog owner;

    PushCheckCallback(BranchPushDialog owner, boolean forceRequired) {
        this.owner = owner;
        this.forceRequired = forceRequired;
    }

    @Override
    public void complete(@NotNull final PushResult result) {
        if (result == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // True only for a single branch whose context tracks an upstream; this value is passed
            // as the tracked-ref flag.
            boolean isSingle = this.owner.branches.size() == 1 && ((BranchContext)this.owner.branches.keySet().iterator().next()).isRemoteTracking();
            BranchPushDialog.confirmRecursiveProperties(result, this.forceRequired, isSingle, this.owner.remote, this.owner.getActionContext(), new PushCompleteRunnable(this, result));
        }
    }
}
