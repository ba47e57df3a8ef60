/*
 * Each submission gets a fresh token and cancels the previous submission's token under the
 * runner's lock, then hands a wrapper to the executor. The wrapper skips the task if its token was
 * cancelled before the task started, and logs a Cancellation at debug level. When it finishes, it
 * clears current only if no newer submission has replaced it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs one cancellable task at a time on the given executor: submitting a task cancels the one
 * still running, so only the result of the latest submission counts.
 */
final class SingleTaskRunner {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.tasks");

  private final Config2 executor;
  /**
   * The token of the latest submission that is still pending or running, otherwise null; guarded
   * by this.
   */
  private OneShotCancelToken current;

  SingleTaskRunner(@NotNull Config2 executor) {
    this.executor = executor;
  }

  public void submit(@NotNull final CancellableTask task) {
    final OneShotCancelToken token = OneShotCancelToken.create(true);
    synchronized (this) {
      if (current != null) {
        current.cancel();
      }
      current = token;
    }

    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          if (!token.isCancelled()) {
            task.run(token);
          }
        }
        catch (Cancellation e) {
          LOG.debug("Task '" + task.getName() + "' cancelled");
        }
        finally {
          synchronized (SingleTaskRunner.this) {
            if (current == token) {
              current = null;
            }
          }
        }
      }
    });
  }

  public synchronized void cancel() {
    if (current != null) {
      current.cancel();
      current = null;
    }
  }
}
