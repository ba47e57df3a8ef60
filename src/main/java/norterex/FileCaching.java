/*
 * A process-wide switch that is on by default. It is volatile, so a change made on one thread is
 * seen at once by readers on other threads.
 */
package norterex;

/**
 * Whether file contents read from disk may be cached between reads. The launcher turns it off in
 * dev mode, where files change underneath the running program.
 */
public final class FileCaching {
  private static volatile boolean enabled = true;

  private FileCaching() {
  }

  public static void setEnabled(boolean enabled) {
    FileCaching.enabled = enabled;
  }

  public static boolean isEnabled() {
    return enabled;
  }
}
