/*
 * Sliding-window limiter that lets at most maxCount acquisitions through per window and makes
 * further callers wait on the limiter's monitor. The deque holds the grant times of the
 * acquisitions still in the window, oldest first. The window is given in seconds and kept in
 * milliseconds.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

/**
 * Grants at most a number of acquisitions within a sliding window of seconds; acquire blocks
 * until the oldest acquisition in the window has aged out.
 */
public final class RateLimiter {

  private final int maxCount;
  private final long windowMillis;
  private final Deque<Long> granted = new ArrayDeque<Long>();

  public RateLimiter(int maxCount, int seconds) {
    Preconditions.checkArgument(maxCount > 0);
    this.maxCount = maxCount;
    this.windowMillis = seconds * 1000L;
  }

  /**
   * Waits until another acquisition is allowed and records it.
   *
   * @param what names what is limited, for the log
   */
  public synchronized void acquire(@NotNull String what, @NotNull Logger2 log) {
    while (true) {
      long now = System.currentTimeMillis();
      // Drops grant times that have aged a full window or more, so the deque size counts only
      // acquisitions inside the window.
      while (!granted.isEmpty() && now - granted.peekFirst() >= windowMillis) {
        granted.removeFirst();
      }
      if (granted.size() < maxCount) {
        granted.addLast(now);
        return;
      }

      // Time until the oldest grant ages out; with maxCount 2, a 10 s window, grants at 0 and 3000
      // ms and now 5000 ms, this gives 0 + 10000 - 5000 = 5000 ms.
      long wait = granted.peekFirst() + windowMillis - now;
      log.info("limit of " + maxCount + " " + what + " in " + windowMillis / 1000 + "s reached, waiting " + wait + "ms");
      try {
        // Waiting on this object releases its lock so other callers can proceed, and the outer
        // loop rechecks the window after any wake-up.
        wait(wait);
      }
      catch (InterruptedException e) {
        // Restores the interrupt flag and returns without recording an acquisition.
        Thread.currentThread().interrupt();
        return;
      }
    }
  }
}
