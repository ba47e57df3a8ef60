/*
 * Reacts to commands on the push dialog's delete checkbox. When the box is checked, it asks for
 * confirmation, and DeleteRemoteAnswerListener clears the box unless the answer id is 2.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DeleteRemoteConfirmListener implements CommandListener {
    final PushBranchesDialog dialog;

    DeleteRemoteConfirmListener(final PushBranchesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCommand(@NotNull final CommandEvent event) {
        // Unchecking the box needs no confirmation.
        if (!dialog.deleteBox.isSelected()) {
            return;
        }
        Dialogs.confirm(PushTexts.getPushToLabel(), "Do you really want to remove target remote branches?", "Removed branches and their commits in the target remote which will be lost afterwards.", "Remove", true, dialog.getActionContext(), new DeleteRemoteAnswerListener(this));
    }
}
