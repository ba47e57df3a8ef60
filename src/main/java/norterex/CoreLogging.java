/*
 * Keeps one static logger behind synchronized accessors, so a value set on one thread is seen by a
 * getter on another. getLogger falls back to the system logger while none is set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the logger of the core parts (credentials and transport), set once by the launcher.
 */
public final class CoreLogging {
  private static Logger2 logger;

  private CoreLogging() {
  }

  public static synchronized void setLogger(@NotNull Logger2 logger) {
    CoreLogging.logger = logger;
  }

  /**
   * Until the launcher sets one, the system logger is used.
   */
  @NotNull
  public static synchronized Logger2 getLogger() {
    return logger != null ? logger : SystemLogger.getLogger();
  }
}
