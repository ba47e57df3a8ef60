/*
 * Starts work on a rebase that is already in progress. It asks the RebaseInProgressPanel for a
 * rebase step operation on the branch and registers that operation under the rebase name.
 */
package norterex;

final class RebaseStartJob extends AbstractAction {
  final RebaseInProgressPanel factory;
  final BranchContext commits;
  final AppliedContext context;

  RebaseStartJob(RebaseInProgressPanel panel, BranchContext branchContext, AppliedContext context) {
    factory = panel;
    commits = branchContext;
    this.context = context;
  }

  protected void execute() {
    final RebaseStepOperation command = factory.createRebaseOperation(commits);
    context.getOperationFilter().register(command, new PrefixFilter(RebaseTexts.getName()));
  }
}
