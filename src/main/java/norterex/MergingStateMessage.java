/*
 * Shows an error dialog under the rebase name. It tells the user that a rebase can't run while the
 * repository is merging, and RebaseStateCheck returns it when it finds a merge in progress.
 */
package norterex;

class MergingStateMessage implements ActionHandler {
  final RebaseStateCheck parent;

  MergingStateMessage(RebaseStateCheck parent) {
    this.parent = parent;
  }

  public void run(ActionContext actionContext) {
    if(actionContext == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    Dialogs.showError(RebaseTexts.getName(), "Repository is in 'merging'-state.", "You can't perform a Rebase while repository is in 'merging'-state.", false, actionContext);
  }
}
