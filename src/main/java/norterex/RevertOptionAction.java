/*
 * Two-button answer to the revert prompt: the first choice reverts and commits, the second reverts
 * without committing, and neither passes a parent.
 */
package norterex;

class RevertOptionAction extends ChoiceListener {

    final RevertConfirmation confirmation;

    RevertOptionAction(RevertConfirmation confirmation) {
        this.confirmation = confirmation;
    }

    @Override
    protected void onFirst() {
        this.confirmation.owner.owner.revert(this.confirmation.owner.commitRef, this.confirmation.owner.commit, (Integer)null, true);
    }

    @Override
    protected void onSecond() {
        this.confirmation.owner.owner.revert(this.confirmation.owner.commitRef, this.confirmation.owner.commit, (Integer)null, false);
    }
}
