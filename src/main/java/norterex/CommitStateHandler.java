/*
 * Commit-list action that is shown only when the view's local branch passes
 * RenameBranchAction.isRenameable and is enabled only for a single selection. Running it hands the
 * view mode, plus the operation filter and action context taken from the AppliedContext, to
 * RenameBranchAction.startRename.
 */
package norterex;

final class CommitStateHandler extends CommitActionBase<CommitListModel2> {

    private final AppliedContext commitSource;

    public CommitStateHandler(CommitListModel2 model, AppliedContext commitSource) {
        super(model);
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (commitSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.commitSource = commitSource;
        // Registers as a model listener only after every null check has passed, so a rejected
        // argument leaves no listener behind.
        model.addListener(this);
    }

    @Override
    protected boolean isApplicable(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // A null or non-renameable local branch hides the action, whatever else is selected.
            return RenameBranchAction.isRenameable(model.getViewMode().getLocalBranch());
        }
    }

    @Override
    protected boolean isEnabled(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return model.getViewMode().isSingleSelection();
        }
    }

    @Override
    protected void execute(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RenameBranchAction.startRename(model.getViewMode(), this.commitSource.getOperationFilter(), this.commitSource.getActionContext());
        }
    }
}
