/*
 * Calls the dialog's updateButtons whenever the branch table fires its change callback.
 */
package norterex;

class FetchDialogListener implements Callback {

    final FetchDialog dialog;

    FetchDialogListener(FetchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.updateButtons();
    }
}
