/*
 * Static facade that sends messages at info level to the logger named norterex.actions.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The log of what the user's actions do to a repository.
 */
public final class ActionLogs {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.actions");

  private ActionLogs() {
  }

  public static void info(@NotNull String message) {
    LOG.info(message);
  }
}
