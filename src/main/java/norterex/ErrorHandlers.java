/*
 * install() sets the JVM-wide default handler, so threads without their own handler log uncaught
 * exceptions as errors naming the thread.
 */
package norterex;

/**
 * Sends exceptions that no code catches to the system log instead of only to the console.
 */
public final class ErrorHandlers {
  private ErrorHandlers() {
  }

  public static void install() {
    final Logger2 log = LoggerFactory.getLogger("norterex.system");
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> log.error("uncaught exception in thread " + thread.getName(), e));
  }
}
