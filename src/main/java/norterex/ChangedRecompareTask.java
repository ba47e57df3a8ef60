/*
 * Runs when the force-text control fires: it marks options as applied, clears force-text, and
 * recompares both sides with null options.
 */
package norterex;

class ChangedRecompareTask implements Runnable {
    final ReloadEventListener listener;

    ChangedRecompareTask(ReloadEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.dialog.optionsApplied = true;
        this.listener.dialog.context.setForceText(false);
        this.listener.dialog.compare(this.listener.dialog.leftSource, this.listener.dialog.rightSource, null);
    }
}
