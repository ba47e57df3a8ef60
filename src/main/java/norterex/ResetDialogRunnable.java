/*
 * Runnable that completes a ResetToCommitDialog by calling its finish method; the dialog passes it
 * to the guard as the on-confirmed step.
 */
package norterex;

class ResetDialogRunnable implements Runnable {

    final ResetToCommitDialog dialog;

    ResetDialogRunnable(ResetToCommitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.finish();
    }
}
