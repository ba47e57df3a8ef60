/*
 * Caches one Logger2 per name in a static map, creating each one from log4j on first request, and
 * keeps the root logger under the empty name. Both getters are synchronized, so concurrent first
 * requests for a name share one instance. setBackend only runs the backend's configure, once, when
 * it is called.
 */
package norterex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Hands out the program's named loggers, one per name, on top of log4j. A backend decides how log4j
 * is set up; until one is set, log4j's own configuration applies.
 */
public final class LoggerFactory {
  /**
   * Sets up where and what the loggers write.
   */
  public interface Backend {
    void configure();
  }

  private static final Map<String, Logger2> loggers = new HashMap<>();

  private LoggerFactory() {
  }

  @NotNull
  public static synchronized Logger2 getLogger(@NotNull String name) {
    Logger2 logger = loggers.get(name);
    if (logger == null) {
      logger = new Logger2(Logger.getLogger(name));
      loggers.put(name, logger);
    }
    return logger;
  }

  @NotNull
  public static synchronized Logger2 getRootLogger() {
    // getLogger("") reads this same slot, so each of the two methods returns whatever the other
    // stored there first.
    Logger2 logger = loggers.get("");
    if (logger == null) {
      logger = new Logger2(Logger.getRootLogger());
      loggers.put("", logger);
    }
    return logger;
  }

  /**
   * The current time as the log lines show it, e.g. "2016-10-10 11:19:01,250".
   */
  @NotNull
  public static String getTimestamp() {
    // A new SimpleDateFormat is made per call because that class is not thread-safe and this
    // method is not synchronized.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date());
  }

  public static void setBackend(@NotNull Backend backend) {
    backend.configure();
  }
}
