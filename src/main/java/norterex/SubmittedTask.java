/*
 * Runs one loader job for a BackgroundTaskRunner. It publishes a new RunningTask as the owner's
 * current task under the owner's lock and runs the loader with a debug-progress wrapper and that
 * task as the cancel token. It shows the returned handler only when the task was not cancelled. On
 * every exit it clears the current task and decrements the owner's running count.
 */
package norterex;

/**
 * Runs a submitted loader on the runner's queue as its current, cancellable task, and applies the
 * loader's result in the runner's window.
 */
final class SubmittedTask implements Runnable {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.background");

  final BackgroundTaskRunner owner;
  final ResultLoader loader;

  SubmittedTask(final BackgroundTaskRunner owner, final ResultLoader loader) {
    this.owner = owner;
    this.loader = loader;
  }

  @Override
  public void run() {
    final RunningTask task = new RunningTask();
    // Every change to the owner's task fields is made under the owner's own monitor, both here and
    // in the finally block.
    synchronized(owner) {
      owner.currentTask = task;
    }
    try {
      final ActionHandler handler = loader.load(BackgroundTaskRunner.wrapWithDebugProgress(owner.delegate), task);
      if(handler != null && !task.isCancelled()) {
        owner.settings.show(handler);
      }
    }
    catch(Cancellation e) {
      // Only Cancellation is caught; any other exception propagates after the finally block has
      // reset the owner's state.
      log.debug("Cancelled: " + loader);
    }
    finally {
      synchronized(owner) {
        owner.currentTask = null;
        --owner.runningCount;
      }
    }
  }
}
