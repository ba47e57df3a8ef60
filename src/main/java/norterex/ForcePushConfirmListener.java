/*
 * Listens to the force-push checkbox. When a command leaves it checked, it asks for confirmation,
 * and ForcePushAnswerListener unchecks the box unless the answer id is 2.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ForcePushConfirmListener implements CommandListener {
    final AbstractDialog dialog;
    final CheckBox forceBox;

    ForcePushConfirmListener(final AbstractDialog dialog, final CheckBox forceBox) {
        this.dialog = dialog;
        this.forceBox = forceBox;
    }

    @Override
    public void onCommand(@NotNull final CommandEvent event) {
        // Clearing the box needs no confirmation.
        if (!forceBox.isSelected()) {
            return;
        }
        Dialogs.confirm(PushTexts.getPushToLabel(), "Do you really want to reset the target remote branches?", "Force-pushing will overwrite branches and their commits in the target remote which will be lost afterwards.", "Force-Push", true, dialog.getActionContext(), new ForcePushAnswerListener(this));
    }
}
