/*
 * Runnable that forwards to ResetDialog.confirmReset, passed as the guard's continuation.
 */
package norterex;

class ResetCallback implements Runnable {

    final ResetDialog dialog;

    ResetCallback(ResetDialog resetDialog) {
        this.dialog = resetDialog;
    }

    @Override
    public void run() {
        this.dialog.confirmReset();
    }
}
