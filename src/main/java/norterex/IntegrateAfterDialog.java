/*
 * Action run after an IntegrateDialog is confirmed: it builds the merge-or-rebase operation from
 * the executor's repository, its source ref and the owner's stash options, then registers it under
 * a prefix naming the develop branch.
 */
package norterex;

class IntegrateAfterDialog extends AbstractAction
{
  final IntegrateDialog dialog;
  final ActionContext monitor;
  final IntegrateConfirm confirm;

  IntegrateAfterDialog(IntegrateConfirm confirm, IntegrateDialog dialog, ActionContext actionContext)
  {
    this.confirm = confirm;
    this.dialog = dialog;
    monitor = actionContext;
  }

  @Override
  protected void execute()
  {
    final AbstractGitFlowOperation operation = 

      dialog.createOperation(confirm.executor.tag, confirm.executor.fromRef, confirm.executor.owner.integrator, this.monitor);

    ((IntegrateOperation) confirm.executor.owner).context.getOperationFilter().register(operation, 
      new PrefixFilter("Integrate '" + confirm.branch
      .getDevelopName() + "'"));
  }
}
