/*
 * Overwrite confirmation for the checkout dialog: it sets confirmed, then closes the dialog
 * through superOnConfirm without a second existence check.
 */
package norterex;

class CheckoutCommitCompletion
    extends AbstractAction
{
    CheckoutCommitCompletion( CheckoutCommitDialog dialog )
    {
        this.owner = dialog;
    }

    @Override
    protected void execute()
    {
        owner.confirmed = true;
        owner.superOnConfirm();
    }


    final CheckoutCommitDialog owner;
}
