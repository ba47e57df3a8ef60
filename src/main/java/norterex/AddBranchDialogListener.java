/*
 * Runs when the add-branch dialog is confirmed. It reads the resolved name and the two dialog
 * flags, combines them with the originating action's context, start point, callback, refresher and
 * action context into an AddBranchOperation, and registers that operation with the action's
 * dialogHost under an "Add Branch" listener.
 */
package norterex;

class AddBranchDialogListener extends AbstractAction
{
  final AbstractAddBranchDialog dialog;
  final AddBranchAction action;

  AddBranchDialogListener( AddBranchAction self, AbstractAddBranchDialog dialog )
  {
    this.action = self;
    this.dialog = dialog;
  }

  @Override
  protected void execute()
  {
    final String branchName = dialog.getResolvedName();

    final boolean checkout = dialog.isSwitchAfterAdd();
    final boolean nativeOnly = dialog.isCompleted();

    // Argument order matters: checkout comes from isSwitchAfterAdd and nativeOnly from
    // isCompleted, in that order.
    AddBranchOperation operation = new AddBranchOperation( action.context, branchName, action.branchStartPoint, checkout, nativeOnly, action.callback, action.refresher, action.branchSource.getActionContext() );

    PrefixFilter listener = new PrefixFilter( "Add Branch" );

    action.dialogHost.register( operation, listener );
  }
}
