/*
 * Button action for add-and-switch; it runs the dialog's startAdd with switching turned on.
 */
package norterex;

class AutoSwitchAction
    extends ActionItem
{

    AutoSwitchAction( AbstractAddBranchDialog dialog, String label )
    {
        super( label );
        this.dialog = dialog;
    }

    @Override
    protected void execute()
    {
        dialog.startAdd( true );
    }

    final AbstractAddBranchDialog dialog;
}
