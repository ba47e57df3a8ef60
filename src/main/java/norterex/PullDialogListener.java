/*
 * Forwards each command event from the update check box to the dialog's updateLabel, so the merge
 * box's enabled state follows the update box.
 */
package norterex;

class PullDialogListener implements CommandListener {
    final PullDialog dialog;

    PullDialogListener(PullDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCommand(CommandEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        dialog.updateLabel();
    }
}
