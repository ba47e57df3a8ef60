/*
 * Each execution submits a fresh task to the runner, so several endless operations can run side by
 * side.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Debug action that starts a background operation which never finishes by itself: it reports a
 * running count each second until it is cancelled.
 */
class DebugEndlessOperationAction extends ActionItem {
  private final BackgroundTaskRunner runner;

  DebugEndlessOperationAction(@NotNull BackgroundTaskRunner runner) {
    super("Start Endless Operation");
    this.runner = runner;
  }

  @Override
  protected void execute() {
    runner.submit((flags, cancelToken) -> {
      for (long seconds = 0; ; seconds++) {
        // The regular way out: once the token is cancelled, the loop ends here at its next
        // one-second check.
        Cancellation.throwIfCancelled(cancelToken);
        flags.setStatusText("Endless operation running for " + seconds + " s");
        try {
          Thread.sleep(1000);
        }
        catch (InterruptedException e) {
          // Restores the interrupt flag before turning the interruption into a Cancellation, so
          // code further up can still see it.
          Thread.currentThread().interrupt();
          throw new Cancellation(e);
        }
      }
    });
  }
}
