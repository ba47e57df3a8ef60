/*
 * Reads the checkout dialog after confirmation and turns its selection into a CheckoutTarget for
 * the completion handler. It chooses among three cases: an existing local branch, the selected
 * commit itself, or a remote branch.
 */
package norterex;

final class ResolveCheckoutTarget extends AbstractAction {
    ResolveCheckoutTarget(CheckoutCommitDialog dialog, CompletionHandler2 handler, StashEntryInfo info) {
        this.dialog = dialog;
        this.handler = handler;
        this.info = info;
    }

    final CheckoutCommitDialog dialog;
    final CompletionHandler2 handler;
    final StashEntryInfo info;

    @Override
    protected void execute() {
        final RefName localBranch = dialog.getSelectedLocalBranch();
        final String newBranchName = dialog.getNewBranchName();
        final boolean detached = dialog.isConfirmed();
        final RefName remoteBranch = dialog.getSelectedRemoteBranch();

        if (localBranch != null) {
            // A chosen local branch rules out both a new branch name and detaching; either one
            // fails the state check.
            Preconditions.checkState(newBranchName == null);
            Preconditions.checkState(!detached);
            handler.complete(CheckoutTarget.create(localBranch, null, false, false));
        } else {
            final RefName newBranch = newBranchName != null ? RefName.branch(newBranchName) : null;
            if (remoteBranch == null) {
                handler.complete(CheckoutTarget.create(new ObjectIdAdapter(info.getCommit()), newBranch, detached, false));
            } else {
                // A remote-branch target sets createBranch, so a new name x yields branch x
                // created from that remote branch.
                handler.complete(new CheckoutTarget(remoteBranch, newBranch, detached, true));
            }
        }
    }
}
