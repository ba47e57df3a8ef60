/*
 * Action run from the rebase-to-commit confirmation. It registers a CheckoutOperation for the
 * branch and the chosen target, titled by rebaseTitle of the branch head.
 */
package norterex;

final class RebaseToCommitJob extends AbstractAction {
  final BranchContext commits;
  final TextPair target;
  final RepositoryState4 callback;
  final ActionContext progress;
  final AppliedContext context;

  RebaseToCommitJob(BranchContext branchContext, TextPair target, RepositoryState4 callback, ActionContext actionContext, AppliedContext context) {
    commits = branchContext;
    this.target = target;
    this.callback = callback;
    progress = actionContext;
    this.context = context;
  }

  protected void execute() {
    // No pull revision is given, the upstream is fixed to RefName.head, and the two boolean flags
    // are passed as true and false.
    RevisionId pullRef = null;
    RefName upstreamRef = RefName.head;

    final CheckoutOperation operation =
        new CheckoutOperation(this.commits, target, true, upstreamRef, pullRef, false, callback, progress);

    context.getOperationFilter().register(operation, new PrefixFilter(RebaseUtils.rebaseTitle(this.commits.getHead())));
  }
}
