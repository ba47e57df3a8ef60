/*
 * Each constant overrides log to call the matching Logger2 method, so callers choose a level value
 * and call log without branching.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The level a message is logged at, chosen at run time, e.g. by how long a task took.
 */
public enum LogLevel {
  DEBUG {
    @Override
    public void log(@NotNull Logger2 logger, Object message) {
      logger.debug(message);
    }
  },
  INFO {
    @Override
    public void log(@NotNull Logger2 logger, Object message) {
      logger.info(message);
    }
  };

  public abstract void log(@NotNull Logger2 logger, Object message);
}
