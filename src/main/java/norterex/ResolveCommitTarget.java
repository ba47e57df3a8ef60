/*
 * Resolver for checking out a given ref. It ignores branch selection, reads only the optional new
 * branch name and the detach flag, and completes with a target for the ref that does not request
 * branch creation.
 */
package norterex;

final class ResolveCommitTarget extends AbstractAction {
    ResolveCommitTarget(CheckoutCommitDialog dialog, CompletionHandler2 handler, ObjectIdAdapter commit) {
        this.dialog = dialog;
        this.handler = handler;
        this.commit = commit;
    }

    final CheckoutCommitDialog dialog;
    final CompletionHandler2 handler;
    final ObjectIdAdapter commit;
    @Override
    protected void execute() {
        final String newBranchName = dialog.getNewBranchName();
        final boolean detached = dialog.isConfirmed();
        final RefName newBranch = newBranchName != null ? RefName.branch(newBranchName) : null;
        handler.complete(CheckoutTarget.create(commit, newBranch, detached, false));
    }
}
