/*
 * Handles the answer to the remove-branches confirmation: any result other than id 2 unchecks the
 * push dialog's delete box again.
 */
package norterex;

class DeleteRemoteAnswerListener implements DialogOption {
    final DeleteRemoteConfirmListener parent;

    DeleteRemoteAnswerListener(final DeleteRemoteConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(final int id) {
        if (id != 2) {
            parent.dialog.deleteBox.setSelected(false);
        }
    }
}
