/*
 * Keeps each thread's start time in a ThreadLocal, so threads time themselves independently.
 */
package norterex;

/**
 * Stopwatch for the current thread, for measuring a scan or request in the debug log: start
 * marks the time, stop logs the time passed since then, reset forgets the mark.
 */
public final class Timer {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.timer");
  private static final ThreadLocal<Long> START = new ThreadLocal<Long>();

  private Timer() {
  }

  public static void start() {
    START.set(System.nanoTime());
  }

  /**
   * Logs the milliseconds since start on this thread; does nothing where the thread did not start.
   */
  public static void stop() {
    final Long start = START.get();
    // The value is removed before logging, so a second stop without a new start logs nothing and
    // no value stays on a pooled thread.
    START.remove();
    if (start != null && LOG.isDebugEnabled()) {
      // Nanoseconds are divided down to whole milliseconds with truncation: 2,700,000 ns logs 2
      // ms.
      LOG.debug(Thread.currentThread().getName() + ": " + (System.nanoTime() - start) / 1000000L + " ms");
    }
  }

  public static void reset() {
    START.remove();
  }
}
