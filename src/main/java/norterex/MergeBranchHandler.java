package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges the ref focused in the branch view into the current HEAD, after asking the user to
 * confirm.
 */
public final class MergeBranchHandler extends ExtensionAwareAction {
    public static void confirmAndMerge(RefItem referenceItem, HgRepository workingCopy, ExtensionsRequest context, ActionContext uiContext) {
        // Stops with no dialog when the applicability check returns true.
        if (RepositoryActions.isActionApplicable(workingCopy, context)) {
            return;
        }

        CommitRecord commit = referenceItem.getRevision();
        // Returns quietly when the repository check fails or the ref has no revision, so
        // MergeBranchJob always gets a non-null commit.
        if (!MergeBranchHandler.checkRepositoryNotEmpty(workingCopy, uiContext) || commit == null) {
            return;
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(
                MergeRevisionTexts.dialogTitle(),
                "Do you want to merge branch '" + referenceItem.getDescriptor().getSecond() + "'?",
                "This will prepare a merge commit joining your current HEAD with the selected branch.",
                MergeRevisionTexts.buttonLabel(),
                false,
                null,
                uiContext);

        confirmDialog.open(new MergeBranchJob(commit, context, workingCopy));
    }

    public MergeBranchHandler(@NotNull ChangesPresenter presenter, @NotNull ExtensionsRequest context) {
        super(presenter, context);

        presenter.addListener(this);
    }

    /**
     * Enabled only for a single repository with a selected ref that is not HEAD and that points at
     * a revision.
     */
    @Override
    protected boolean matchBridge(Object model) {
        return isEnabledFor((ChangesPresenter) model);
    }

    protected boolean isEnabledFor(@NotNull ChangesPresenter selection) {
        if (selection.getSingleSelected() == null) {
            return false;
        } else {
            RefItem selectedRef = getSelectedRef(selection.getBranchState());
            // The current ref (the working copy's) is not merged into itself.
            if (selectedRef == null || selectedRef.isEnabled()) {
                return false;
            }
            return selectedRef.getRevision() != null;
        }
    }

    @Override
    protected boolean include(Ancestor model) {
        return isVisibleFor((ChangesPresenter) model);
    }

    protected boolean isVisibleFor(@NotNull ChangesPresenter selection) {
        // Visible while the branch view has a branch, branch head or bookmark selected.
        return SwitchPanel.hasLocalChanges(selection.getBranchState());
    }

    @Override
    protected void onItemSelected(Object model) {
        execute((ChangesPresenter) model);
    }

    protected void execute(@NotNull ChangesPresenter selection) {
        HgRepository workingCopy = Preconditions.checkNotNull(selection.getSingleSelected());
        ActionContext uiContext = this.request.getActionContext();
        // The ref that isEnabledFor checked. confirmAndMerge covers a null revision, but not a null
        // ref.
        RefItem referenceItem = getSelectedRef(selection.getBranchState());
        MergeBranchHandler.confirmAndMerge(referenceItem, workingCopy, this.request, uiContext);
    }

    /**
     * The ref selected in the branch view, taken as a switch takes its target: the branch first,
     * then the branch head, then the bookmark; null when none of them is selected alone.
     */
    private static RefItem getSelectedRef(@NotNull RepoStatus status) {
        if (status.getTip() != null) {
            return status.getTip();
        }
        if (status.getStash() != null) {
            return status.getStash();
        }
        return status.getConflict();
    }
}
