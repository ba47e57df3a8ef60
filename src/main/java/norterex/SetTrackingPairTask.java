/*
 * Confirmation callback for the two-branch case; on execute it passes its stored local and remote
 * branches, context and queue unchanged to SetTrackingAction.applySetTracking.
 */
package norterex;

class SetTrackingPairTask
    extends AbstractAction {
  final RefTarget localBranch;
  final RepositoryFileMapper context;
  final CommandSetMarker queue;
  final SetTrackingAction owner;
  final RefTarget remoteBranch;

  SetTrackingPairTask(
      final SetTrackingAction setTrackingAction,
      final RefTarget localBranch,
      final RefTarget remoteBranch,
      final RepositoryFileMapper context,
      final CommandSetMarker queue) {
    super();
    this.owner = setTrackingAction;
    this.localBranch = localBranch;
    this.remoteBranch = remoteBranch;
    this.context = context;
    this.queue = queue;
  }

  @Override
  protected void execute() {
    // Argument order matters: applySetTracking turns remoteBranch's ref into the operation's
    // branch.
    SetTrackingAction.applySetTracking(this.localBranch, this.remoteBranch, this.context, this.queue);
  }
}
