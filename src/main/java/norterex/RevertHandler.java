/*
 * Commit-list action that reverts the single visible commit. execute registers a RevertCommitJob
 * with the operation filter. That job, and the dialog callbacks it leads to, end in revert, which
 * builds a RevertCommitOperation and executes it with the prefix "Revert".
 */
package norterex;

final class RevertHandler extends CommitActionBase<CommitListModel2> {

    private final AppliedContext commitSource;

    public RevertHandler(CommitListModel2 model, AppliedContext commitSource) {
        super(model);
        this.commitSource = commitSource;
        model.addListener(this);
    }

    @Override
    protected boolean isApplicable(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RepositoryTreeNode node = model.getSingleVisibleItem(false, false);
            // Needs a working-tree model and a single visible item; unlike the reset action, an
            // item that has a repository is allowed.
            return model.isWorkingTree() && node != null;
        }
    }

    @Override
    protected void execute(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            BranchContext branch = model.getSelectedRef(true);
            RevisionId commit = ((RepositoryTreeNode)Preconditions.checkNotNull(model.getSingleVisibleItem(false, false))).getCommit();
            // A node without a commit makes execute do nothing.
            if (commit != null) {
                this.commitSource.getOperationFilter().register(new RevertCommitJob(this, branch, commit));
            }
        }
    }

    /**
     * parent is null when the commit has fewer than two parents, and otherwise it is the one
     * picked in ParentSelectionDialog; commitAfterRevert follows the user's choice, or false where
     * no choice is offered.
     */
    final void revert(BranchContext branch, RevisionId commit, Integer parent, boolean commitAfterRevert) {
        RevertCommitOperation operation = new RevertCommitOperation(branch, commit, parent, commitAfterRevert);
        PrefixFilter filter = new PrefixFilter("Revert");
        this.commitSource.getOperationFilter().execute(operation, filter);
    }
}
