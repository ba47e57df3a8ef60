/*
 * Runs when RebaseStateCheck finds no merge in progress. It builds a RebaseRunner from the menu
 * action's settings and the checked branch, takes its title from the menu resources, and opens it
 * with a RebaseRefreshJob.
 */
package norterex;

class RebaseExecutor implements ActionHandler {
  final RebaseStateCheck parent;

  RebaseExecutor(RebaseStateCheck parent) {
    this.parent = parent;
  }

  public void run(ActionContext actionContext) {
    if(actionContext == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    final RebaseRunner runner =
        new RebaseRunner(parent.owner.includeCurrent, parent.branch, parent.owner.chooserServices, parent.owner.callback, actionContext);

    runner.setTitle(parent.owner.parentMenu.get("git.rebase", 850));
    runner.open(new RebaseRefreshJob(this, runner));
  }
}
