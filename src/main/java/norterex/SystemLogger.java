/*
 * A lazily filled, process-wide logger slot whose getter and setter share one lock, so a caller
 * never sees it half set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the program's system logger, set once by the launcher for the parts that log through it.
 */
public final class SystemLogger {
  private static Logger2 logger;

  private SystemLogger() {
  }

  public static synchronized void setLogger(@NotNull Logger2 logger) {
    SystemLogger.logger = logger;
  }

  /**
   * Until the launcher sets one, the logger named "norterex.system" is used.
   */
  @NotNull
  public static synchronized Logger2 getLogger() {
    // The fallback is stored, so later calls get the same logger; a later setLogger replaces it,
    // but callers that already hold the fallback keep it.
    if (logger == null) {
      logger = LoggerFactory.getLogger("norterex.system");
    }
    return logger;
  }
}
