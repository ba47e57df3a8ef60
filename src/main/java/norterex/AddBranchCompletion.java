/*
 * Confirmation handler for the add dialog: it marks the dialog completed, then closes it through
 * superOnConfirm without repeating the existence check.
 */
package norterex;

class AddBranchCompletion
    extends AbstractAction
{
    AddBranchCompletion( AbstractAddBranchDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    protected void execute()
    {
        dialog.completed = true;
        dialog.superOnConfirm();
    }

    final AbstractAddBranchDialog dialog;
}
