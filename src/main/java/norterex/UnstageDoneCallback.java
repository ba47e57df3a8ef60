/*
 * Runs when the unstage dialog is confirmed and unstages the files currently selected in the
 * dialog through the owning action.
 */
package norterex;

class UnstageDoneCallback extends AbstractAction {
    final StageDialog dialog;
    final UnstageResultHandler parent;

    UnstageDoneCallback(UnstageResultHandler parent, StageDialog dialog) {
        super();
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        this.parent.owner.unstageFrom(this.dialog.getSelection());
    }
}
