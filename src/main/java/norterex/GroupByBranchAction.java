/*
 * Checkable commit-list action that shows and toggles the controller's group-commits-by-branch
 * flag. The constructor seeds the check state from the controller and subscribes to the model.
 * isApplicable always answers true, so the model's state never limits the item.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Check item that groups the log's commits by branch; it starts from the controller's setting and
 * writes changes back to it.
 */
public final class GroupByBranchAction
    extends CommitActionBase<CommitListModel2>
{
    private final GitLogController controller;

    public GroupByBranchAction(
        @NotNull GitLogController controller,
        @NotNull CommitListModel2 model)
    {
        super(model);
        this.controller = controller;

        setEnabled(true);
        setCheckable(true);
        setSelected(controller.isGroupCommitsByBranch());

        model.addListener(this);
    }

    protected boolean isApplicable(@NotNull CommitListModel2 model) {
        return true;
    }

    protected void execute(@NotNull CommitListModel2 model) {
        // The model argument is not used; only the current check state is passed on to the
        // controller.
        controller.setGroupCommitsByBranch(isSelected());
    }
}
