/*
 * Each add wraps the task in a TimerTask kept in pending. When the TimerTask fires, it removes
 * itself and hands the task to the executor, so the timer thread never runs tasks itself.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * Runs added tasks once, on the background executor, after a fixed delay, so a task that adds
 * itself again from its run is repeated at that pace. Tasks still waiting can be cancelled.
 */
public final class DefaultScheduler implements Scheduler {
  static final long DELAY_MILLIS = 60 * 1000L;

  private final Config2 executor;
  private final Timer timer = new Timer("norterex-scheduler", true);
  private final List<TimerTask> pending = new ArrayList<TimerTask>();

  public DefaultScheduler(@NotNull Config2 executor) {
    this.executor = executor;
  }

  public synchronized void add(@NotNull final Runnable task) {
    final TimerTask timerTask = new TimerTask() {
      @Override
      public void run() {
        synchronized (DefaultScheduler.this) {
          // A task that cancelPending already dropped is no longer in the list, so a timer firing
          // just as it was cancelled still does nothing.
          if (!pending.remove(this)) {
            return;
          }
        }
        // Called outside the lock, so a slow executor can't hold up add or cancelPending.
        executor.execute(task);
      }
    };
    pending.add(timerTask);
    timer.schedule(timerTask, DELAY_MILLIS);
  }

  /** Drops the tasks that have not started yet. */
  public synchronized void cancelPending() {
    for (Iterator<TimerTask> it = pending.iterator(); it.hasNext(); ) {
      it.next().cancel();
      it.remove();
    }
  }
}
