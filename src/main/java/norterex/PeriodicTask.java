/*
 * All instances share one daemon timer thread, so ticks of different tasks run one after another.
 * Each start makes a fresh TimerTask the current one.
 */
package norterex;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A task that a shared timer thread runs after its interval once it is started: again after each
 * interval when it repeats, else once until it is started again. Subclasses put the work in
 * {@link #tick()}; a failing tick is logged and does not stop the timer.
 */
public abstract class PeriodicTask {

  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.timer");
  private static final Timer TIMER = new Timer("Periodic tasks", true);

  private final boolean repeat;
  private long interval;
  private TimerTask current;
  /** Guards current: not the task itself, which its callers lock around start and stop (BackgroundRefresher). */
  private final Object lock = new Object();

  protected PeriodicTask(long interval, boolean repeat) {
    this.interval = interval;
    this.repeat = repeat;
  }

  /** A task whose interval is set with {@link #setInterval(long)} before it starts. */
  protected PeriodicTask(boolean repeat) {
    this(0L, repeat);
  }

  /** The work done each time the interval has passed. */
  protected abstract void tick();

  /** Sets the interval; a running task goes on with the new one. */
  public void setInterval(long interval) {
    synchronized (lock) {
      this.interval = interval;
      // Only a running task is restarted, and its next tick then waits the full new interval. The
      // lock is reentrant, so stop and start can take it again.
      if (current != null) {
        stop();
        start();
      }
    }
  }

  public boolean isRunning() {
    synchronized (lock) {
      return current != null;
    }
  }

  /** Starts the task, unless it runs already. */
  public void start() {
    synchronized (lock) {
      if (current != null)
        return;
      final TimerTask task = new TimerTask() {
        @Override
        public void run() {
          fire(this);
        }
      };
      current = task;
      if (repeat)
        TIMER.schedule(task, interval, Math.max(1L, interval));
      else
        TIMER.schedule(task, interval);
    }
  }

  public void schedule() {
    start();
  }

  /** Stops the task; a tick that runs already completes. */
  public void stop() {
    synchronized (lock) {
      if (current != null) {
        current.cancel();
        current = null;
      }
    }
  }

  public void cancel() {
    stop();
  }

  private void fire(TimerTask task) {
    synchronized (lock) {
      // A cancelled TimerTask that had already started finds it is no longer current and does
      // nothing.
      if (current != task)
        return;
      // Cleared before the tick, so a one-shot task reports not running and can be started again
      // from within tick.
      if (!repeat)
        current = null;
    }
    try {
      // Runs outside the lock, so stop or setInterval from another thread need not wait for a long
      // tick.
      tick();
    }
    catch (RuntimeException e) {
      LOG.error("Periodic task " + getClass().getName() + " failed", e);
    }
  }
}
