/*
 * Runs after the retract dialog: reads the entered comment, which is null if OK never ran, and
 * builds a local operation from the factory. It wraps that operation in
 * DelegatingPullRequestOperation with the record's comment and runs it through the context's
 * operation filter with a retract prefix filter.
 */
package norterex;

class RetractPullRequestListener extends AbstractAction {
  final PullRequestCommentDialog dialog;
  final ActionContext shell;
  final RetractPullRequestDialog outer;

  RetractPullRequestListener(RetractPullRequestDialog outer, PullRequestCommentDialog dialog, ActionContext shell) {
    this.outer = outer;
    this.dialog = dialog;
    this.shell = shell;
  }

  @Override
  protected void execute() {
    String comment = dialog.getComment();
    PrefixFilter filter = new PrefixFilter("Retract Pull Request");
    PullRequestOperation operation = outer.operationFactory.createLocalOperation(outer.pullRequest, comment, outer.repository, outer.provider, outer.settings, shell);
    outer.context.getOperationFilter().execute(new DelegatingPullRequestOperation(
      outer.repository,
      outer.pullRequest.getComment(),
      operation,
      outer.provider,
      shell),
      filter
    );
  }
}
