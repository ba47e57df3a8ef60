/*
 * OK callback of the single-button revert prompt: it reverts with no parent and without
 * committing.
 */
package norterex;

class RevertSimpleAction extends DialogCallback {

    final RevertConfirmation confirmation;

    RevertSimpleAction(RevertConfirmation confirmation) {
        this.confirmation = confirmation;
    }

    @Override
    protected void run() {
        this.confirmation.owner.owner.revert(this.confirmation.owner.commitRef, this.confirmation.owner.commit, (Integer)null, false);
    }
}
