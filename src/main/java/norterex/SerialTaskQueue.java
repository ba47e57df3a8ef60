/*
 * Serial queue over an outside executor. The current token has two jobs: it is non-null while a
 * runAll pass is scheduled or running, and it is the cancel signal handed to each task. enqueue
 * submits a new pass only when none is active. cancelAll empties the waiting tasks and flags the
 * token.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

/**
 * Runs its tasks one after another on a shared executor; cancelling drops the tasks still waiting
 * and cancels the one that runs.
 */
final class SerialTaskQueue implements TaskQueue {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.queue");

  private final Config2 executor;
  private final Deque<QueuedTask> pending = new ArrayDeque<QueuedTask>();
  private CancelToken current;

  SerialTaskQueue(@NotNull Config2 executor) {
    this.executor = executor;
  }

  @Override
  public void enqueue(@NotNull QueuedTask task) {
    synchronized (this) {
      pending.addLast(task);
      if (current != null) {
        return;
      }
      current = new Token();
    }
    executor.execute(this::runAll);
  }

  @Override
  public synchronized void cancelAll() {
    pending.clear();
    if (current != null) {
      current.setCancelled(true);
    }
  }

  private void runAll() {
    while (true) {
      final QueuedTask task;
      final CancelToken token;
      synchronized (this) {
        task = pending.pollFirst();
        if (task == null) {
          current = null;
          return;
        }
        // A token cancelled earlier is replaced before the next task, so tasks enqueued after
        // cancelAll start uncancelled. Tasks already holding the old token still see it cancelled.
        if (current.isCancelled()) {
          current = new Token();
        }
        token = current;
      }
      try {
        task.run(token);
      } catch (Cancellation e) {
        LOG.debug("Cancelled " + task.getName());
      } catch (RuntimeException e) {
        LOG.error("Task failed: " + task.getName(), e);
      }
    }
  }

  private static final class Token implements CancelToken {
    private volatile boolean cancelled;

    @Override
    public boolean isCancelled() {
      return cancelled;
    }

    @Override
    public void setCancelled(boolean state) {
      cancelled = state;
    }
  }
}
