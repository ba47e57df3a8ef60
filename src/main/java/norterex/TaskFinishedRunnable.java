package norterex;

/**
 * Sends a single finished notice per batch, and only if a start notice was sent since.
 */
class TaskFinishedRunnable implements Runnable {
  final TaskIdleListener listener;

  TaskFinishedRunnable(final TaskIdleListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    // listeners are only told once no submitted task is pending any more
    synchronized(this.listener.owner) {
      if(this.listener.owner.runningCount > 0) {
        return;
      }
    }

    if(this.listener.owner.dirty) {
      this.listener.owner.fireFinished();
    }

    // Cleared even without notifying, so the next start begins a new batch.
    this.listener.owner.dirty = false;
  }
}
