/*
 * A QueueListener that reacts only to onIdle, posting a new TaskFinishedRunnable built from this
 * listener each time the queue goes idle.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

/**
 * Only the idle event matters; it schedules the finished notice on the SWT thread.
 */
class TaskIdleListener implements QueueListener {
  final BackgroundTaskRunner owner;

  TaskIdleListener(final BackgroundTaskRunner owner) {
    this.owner = owner;
  }

  @Override
  public void onStart(final Runnable command) {
  }

  @Override
  public void onEnd(final Runnable command) {
  }

  @Override
  public void onIdle() {
    SwtThreads.runInSwtThread(new TaskFinishedRunnable(this));
  }
}
