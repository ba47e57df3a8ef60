/*
 * Reruns the dialog's compare on both sides, passing compareOptions only once optionsApplied is
 * set, and null before.
 */
package norterex;

class RecompareTask implements Runnable {
    final AbstractCompareDialog dialog;

    RecompareTask(AbstractCompareDialog abstractCompareDialog) {
        this.dialog = abstractCompareDialog;
    }

    @Override
    public void run() {
        AbstractCompareDialog abstractCompareDialog = this.dialog;
        abstractCompareDialog.compare(abstractCompareDialog.leftSource, this.dialog.rightSource, this.dialog.optionsApplied ? this.dialog.compareOptions : null);
    }
}
