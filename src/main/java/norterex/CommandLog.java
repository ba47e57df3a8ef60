/*
 * Sends each command message at info level to the shared "commands" logger; the class holds no
 * state beyond that logger.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The log of the version control commands the program runs, written to the "commands" logger.
 */
public final class CommandLog {
  private static final Logger2 LOGGER = LoggerFactory.getLogger("commands");

  private CommandLog() {
  }

  public static void log(@NotNull String message) {
    LOGGER.info(message);
  }
}
