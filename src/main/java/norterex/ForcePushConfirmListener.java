package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for confirmation when the force-push box becomes checked; unchecking needs no confirmation.
 */
class ForcePushConfirmListener implements CommandListener {
    final PushBranchesDialog dialog;

    ForcePushConfirmListener(final PushBranchesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCommand(@NotNull final CommandEvent event) {
        if (!dialog.forceBox.isSelected()) {
            return;
        }
        // The answer listener unchecks the box unless the user confirms.
        Dialogs.confirm(PushTexts.getPushToLabel(), "Do you really want to reset the target remote branches?", "Force-pushing will overwrite branches and their commits in the target remote which will be lost afterwards.", "Force-Push", true, dialog.getActionContext(), new ForcePushAnswerListener(this));
    }
}
