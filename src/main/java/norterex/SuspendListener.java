/*
 * Turns root activity and batch notifications into RefreshSynchronizer suspension: each start
 * raises the suspend count and each finish lowers it, so updates resume after every nested
 * activity and batch ends.
 */
package norterex;

class SuspendListener implements ActivityListener {

  final RefreshSynchronizer owner;

  SuspendListener(final RefreshSynchronizer owner) {
    this.owner = owner;
  }

  @Override
  public void activityStarted() {
    this.owner.suspend(true);
  }

  @Override
  public void activityFinished() {
    this.owner.suspend(false);
  }

  @Override
  public void batchStarted() {
    this.owner.suspend(true);
  }

  @Override
  public void batchFinished() {
    this.owner.suspend(false);
  }

}
