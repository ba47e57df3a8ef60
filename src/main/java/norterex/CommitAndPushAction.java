/*
 * Backs the Commit && Push button. It is enabled only when the base rule allows and a push command
 * was supplied, and executing it hands that command to commitSelected.
 */
package norterex;

class CommitAndPushAction extends ActionItem {
    final PushCommand subset;
    final CommitDialog2 dialog;

    CommitAndPushAction(CommitDialog2 _dialog, PushCommand _subset) {
        dialog = _dialog;
        subset = _subset;
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && this.subset != null;
    }

    @Override
    protected void execute() {
        this.dialog.commitSelected(this.subset);
    }
}
