/*
 * On confirm it reads the dialog's target and its force and delete choices, and registers one push
 * task that pushes from the local remote's URL to the target's URL under the "Push To" filter.
 */
package norterex;

/**
 * Confirm callback of the push-branches dialog; it queues the push from the source remote's
 * tracking refs to the chosen target remote.
 */
class PushBranchesConfirmAction extends AbstractAction {
  final PushBranchesDialog dialog;
  final RemoteUrlEntry localRemote;
  final BranchContext commit;
  final PushToRemoteAction owner;

  PushBranchesConfirmAction(PushToRemoteAction owner, PushBranchesDialog dialog, RemoteUrlEntry localRemote, BranchContext commit) {
    this.owner = owner;
    this.dialog = dialog;
    this.localRemote = localRemote;
    this.commit = commit;
  }

  @Override
  protected void execute() {
    // The target is used without a null check, so this callback assumes the dialog ran with a
    // selection.
    RemoteUrlEntry target = this.dialog.getResult();
    boolean force = this.dialog.isForceChecked();
    // Both flags go to the task as read; the selection handler is left null.
    boolean delete = this.dialog.isDeleteChecked();
    ((RepositoryOperations2)this.owner).context.getOperationFilter().register(new PushRefSpecTask(this.localRemote.createUrl(), target.createUrl(), force, delete, this.commit, (PushSelectionHandler)null), new PrefixFilter("Push To"));
  }
}
