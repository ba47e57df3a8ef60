/*
 * OK callback of the parent selection dialog: it reverts against the chosen parent and commits
 * only when the flag array exists and its first element is true.
 */
package norterex;

class RevertResultAction extends DialogCallback {

    final ParentSelectionDialog process;
    final boolean[] confirmed;
    final RevertConfirmation owner;

    RevertResultAction(RevertConfirmation owner, ParentSelectionDialog process, boolean[] confirmed) {
        this.owner = owner;
        this.process = process;
        this.confirmed = confirmed;
    }

    @Override
    protected void run() {
        this.owner.owner.owner.revert(this.owner.owner.commitRef, this.owner.owner.commit, this.process.getSelectedParent(), this.confirmed != null && this.confirmed[0]);
    }
}
