/*
 * A cancel flag: cancel and setCancelled write it, and isCancelled reads it.
 */
package norterex;

/**
 * The cancel token of the task a background runner is running now; cancelling it asks the task to
 * stop.
 */
final class RunningTask implements CancelToken {
  /**
   * volatile, so a flag set on one thread is seen by a task polling it on another.
   */
  private volatile boolean cancelled;

  public void cancel() {
    cancelled = true;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void setCancelled(boolean state) {
    cancelled = state;
  }
}
