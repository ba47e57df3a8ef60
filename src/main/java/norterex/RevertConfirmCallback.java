/*
 * Handles the answer from the parent selection dialog. Confirming stores the chosen parent as the
 * page's mainline and closes with index 2; cancelling re-enables the page that startRevert
 * disabled.
 */
package norterex;

class RevertConfirmCallback extends AbstractAction {
    final ParentSelectionDialog dialog;
    final RevertListResult result;

    RevertConfirmCallback(RevertListResult result, ParentSelectionDialog dialog) {
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        result.preparer.page.mainline = dialog.getSelectedParent();
        result.preparer.page.onClose(2);
    }

    @Override
    protected void onCancel() {
        result.preparer.page.setEnabled(true);
    }
}
