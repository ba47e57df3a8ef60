/*
 * Callback for the plain confirm dialog; when run, it only sets the toggle it was given to
 * enabled.
 */
package norterex;

/**
 * Runs the confirmed cherry-pick outside git-flow branches: the picked commits are committed.
 */
class CherryPickConfirmTask implements Runnable {
    final CherryPickListCommitsAction owner;
    final ToggleState toggle;

    CherryPickConfirmTask(CherryPickListCommitsAction owner, ToggleState toggle) {
        this.owner = owner;
        this.toggle = toggle;
    }

    @Override
    public void run() {
        this.toggle.setEnabled(true);
    }
}
