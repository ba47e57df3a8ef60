/*
 * A static, non-instantiable helper that sends refresh statistics messages to one named logger at
 * debug level.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Timing and count notes of refreshes, written to the statistics logger at debug level.
 */
public final class StatisticsLog {

  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.model.statistics");

  private StatisticsLog() {
  }

  public static void log(@NotNull String message) {
    LOG.debug(message);
  }
}
