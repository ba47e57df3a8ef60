/*
 * Callback run when the tracked-branch dialog is confirmed: it applies tracking between the
 * dialog's selected branch and the branch that opened it.
 */
package norterex;

class SetTrackingCallback
    extends AbstractAction {
  final SelectTrackedBranchDialog dialog;
  final RefTarget branchRef;
  final RepositoryFileMapper context;
  final CommandSetMarker queue;
  final SetTrackingAction owner;

  SetTrackingCallback(
      final SetTrackingAction setTrackingAction,
      final SelectTrackedBranchDialog selector,
      final RefTarget branchRef,
      final RepositoryFileMapper context,
      final CommandSetMarker queue) {
    super();
    this.owner = setTrackingAction;
    this.dialog = selector;
    this.branchRef = branchRef;
    this.context = context;
    this.queue = queue;
  }

  @Override
  protected void execute() {
    // The dialog's choice is passed as applySetTracking's localBranch and branchRef as its
    // remoteBranch, so branchRef's ref becomes the operation's branch and the choice becomes its
    // tracked branch.
    SetTrackingAction.applySetTracking(this.dialog.getSelectedBranch(),
        this.branchRef,
        this.context,
        this.queue);
  }
}
