/*
 * Action run when a FinishReleaseDialog is confirmed: it asks the dialog to build the git-flow
 * operation for the stored branch, config and ref, then registers that operation with the owner's
 * operation filter under a "Finish Release" prefix.
 */
package norterex;

class FinishReleaseCallback extends AbstractAction
{
  final FinishReleaseDialog action;
  final BranchContext branchRef;
  final GitFlowConfig tagRef;
  final RefName target;
  final FinishReleaseAction owner;

  FinishReleaseCallback(FinishReleaseAction owner, FinishReleaseDialog dialog, BranchContext branch, GitFlowConfig config, RefName ref)
  {
    this.owner = owner;
    this.action = dialog;
    this.branchRef = branch;
    this.tagRef = config;
    this.target = ref;
  }

  @Override
  protected void execute()
  {
    final AbstractGitFlowOperation operation = 
      this.action.createOperation(this.branchRef, this.tagRef, 
      this.target);
    ((FinishReleaseAction) this.owner).context.getOperationFilter()
      .register(operation, new PrefixFilter(
      "Finish Release"));
  }
}
