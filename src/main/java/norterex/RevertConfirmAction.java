/*
 * Confirming the revert clears the panel's unmerged flag, so later discards skip the dialog until
 * a conflict update sets the flag again.
 */
package norterex;

class RevertConfirmAction extends AbstractAction {

    final Runnable runnable;
    final RevertConfirmer confirmer;

    RevertConfirmAction(RevertConfirmer confirmer, Runnable runnable) {
        this.confirmer = confirmer;
        this.runnable = runnable;
    }

    @Override
    protected void execute() {
        this.confirmer.panel.hasUnmergedChanges = false;
        this.runnable.run();
    }
}
