/*
 * Posted to the SWT thread by submit. It fires onStarted on every listener, then marks the runner
 * dirty so a later finish check reports onFinished.
 */
package norterex;

class TaskStartedRunnable implements Runnable {
  final BackgroundTaskRunner owner;

  TaskStartedRunnable(final BackgroundTaskRunner owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    this.owner.fireStarted();
    this.owner.dirty = true;
  }
}
