/*
 * Keeps the dialog's accept action in step with its confirmation checkbox: each command enables
 * accept exactly when the box is selected, so accepting needs an explicit confirmation.
 */
package norterex;

class ConfirmCheckListener implements CommandListener {
    final CheckBox checkbox;
    final NonCommercialLicenseDialog dialog;

    ConfirmCheckListener(NonCommercialLicenseDialog dialog, CheckBox checkbox) {
        this.dialog = dialog;
        this.checkbox = checkbox;
    }

    @Override
    public void onCommand(CommandEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            dialog.acceptState.setEnabled(checkbox.isSelected());
        }
    }
}
