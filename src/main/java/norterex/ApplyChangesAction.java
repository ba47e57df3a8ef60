/*
 * Executable that runs the action registered under target only when the repository status from the
 * provider allows it. It returns true only when that action was actually run.
 */
package norterex;

class ApplyChangesAction implements Executable {
    final FileSetProvider job;
    final ActionRegistry dispatcher;
    final ActionKey target;
    final BranchTreeView view;

    ApplyChangesAction(
            BranchTreeView view,
            FileSetProvider job,
            ActionRegistry dispatcher,
            ActionKey target) {
        this.view = view;
        this.job = job;
        this.dispatcher = dispatcher;
        this.target = target;
    }

    @Override
    public boolean execute() {
        final RepoStatus status = (RepoStatus) this.job.getValue();
        boolean single = status.hasSingleTip();
        boolean open = status.hasSingleConflict();

        // Goes on only when exactly one of the two tests holds. For example, a single tip without
        // a single conflict proceeds, while both or neither return false.
        if (single == open) {
            return false;
        }

        // A fresh item is created on each call, and it is skipped if it is disabled.
        ActionItem item = this.dispatcher.createItem(this.target);
        if (!item.isEnabled()) {
            return false;
        }
        item.execute();
        return true;

    }
}
