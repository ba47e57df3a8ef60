/*
 * When the dialog is confirmed, creates the dialog's branch-start operation for the factory's
 * branch and config. It registers the operation under a filter prefixed with the action's title.
 */
package norterex;

class StartOperationTask extends AbstractAction
{
  final StartOperation operation;
  final StartBranchDialog dialog;

  StartOperationTask( StartOperation operation, StartBranchDialog dialog )
  {
    this.operation = operation;
    this.dialog = dialog;
  }

  @Override
  protected void execute()
  {
    final AbstractGitFlowOperation op = dialog.createOperation( operation.factory.branch, operation.factory.config );
    operation.factory.selector.action.context.getOperationFilter().register( op, new PrefixFilter( operation.factory.selector.action.getActionTitle() ) );
  }
}
