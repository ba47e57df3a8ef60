/*
 * Runs when the hotfix dialog executes it. It asks the dialog for the operation, so the dialog's
 * onOk fields must already be filled, and registers that operation with the action context's
 * operation filter under a "Finish Hotfix" prefix filter.
 */
package norterex;

class FinishHotfixTask extends AbstractAction
{
  final FinishHotfixDialog dialog;
  final BranchContext selection;
  final GitFlowConfig integration;
  final RefName tag;
  final FinishFlowAction handler;

  FinishHotfixTask(final FinishFlowAction handler,
                   final FinishHotfixDialog dialog,
                   final BranchContext selection,
                   final GitFlowConfig integration,
                   final RefName tag)
  {
    super();

    this.handler = handler;
    this.dialog = dialog;
    this.selection = selection;
    this.integration = integration;
    this.tag = tag;
  }

  @Override
  protected void execute()
  {
    final AbstractGitFlowOperation operation = dialog.createOperation(selection, integration, tag);
    handler.context.getOperationFilter().register(operation, new PrefixFilter("Finish Hotfix"));
  }
}
