/*
 * Deferred callback that reruns PushDialog.pushBranches with the planner and remote captured in
 * PushDialog.onOk.
 */
package norterex;

class PushRunnable implements Runnable {
  final BranchPushPlanner planner;
  final RemoteUrlEntry remote;
  final PushDialog dialog;

  PushRunnable(PushDialog dialog, BranchPushPlanner planner, RemoteUrlEntry remote) {
    this.dialog = dialog;
    this.planner = planner;
    this.remote = remote;
  }

  @Override
  public void run() {
    this.dialog.pushBranches(this.planner, this.remote);
  }
}
