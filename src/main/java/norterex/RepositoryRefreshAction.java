/*
 * Action that, when executed, hands a CherryPickAbortTask for its working copy to the owner's
 * runTask.
 */
package norterex;

class RepositoryRefreshAction extends AbstractAction {
  final ActionOwner owner;
  final WorkingCopy entry;

  RepositoryRefreshAction(ActionOwner owner, WorkingCopy entry) {
    this.owner = owner;
    this.entry = entry;
  }

  @Override
  protected void execute() {
    this.owner.runTask(new CherryPickAbortTask(this.entry));
  }
}
