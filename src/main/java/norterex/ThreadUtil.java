/*
 * Wraps Object.wait so that callers need no checked InterruptedException handling.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Waiting on a monitor that the caller holds; pauses go through {@link Clock#sleep}.
 */
public final class ThreadUtil {

  private ThreadUtil() {
  }

  /**
   * Waits until another thread notifies lock; the caller holds lock and checks its condition
   * again. An interrupt stays set and ends the wait with an exception, so the loop stops.
   */
  public static void waitOn(@NotNull Object lock) {
    try {
      // The caller must hold the monitor of lock; otherwise Object.wait throws
      // IllegalMonitorStateException.
      lock.wait();
    }
    catch (InterruptedException e) {
      // Setting the interrupt flag again keeps it visible to code further up after the exception
      // unwinds.
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Interrupted while waiting", e);
    }
  }
}
