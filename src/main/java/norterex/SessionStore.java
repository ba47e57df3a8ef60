/*
 * Holds the loaded session in a static field and rebuilds the root java.util.logging logger so
 * that its records reach a LogSink. installLogHandler removes every handler on the root logger and
 * adds one forwarder, which picks a LogSink method from the record's numeric level.
 */
package norterex;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.jetbrains.annotations.NotNull;

/**
 * Start-up glue of the session: it keeps the session that the settings were loaded into, and
 * routes the records that libraries write to java.util.logging into the program's log.
 */
public final class SessionStore {
  /**
   * Volatile, so a session stored by load on one thread is seen by reads on any other thread.
   */
  private static volatile Session2 session;

  private SessionStore() {
  }

  public static void load(@NotNull Session2 loaded) {
    session = loaded;
  }

  /**
   * Replaces the console handlers of the root java.util.logging logger with one that hands each
   * record to the given logger at the matching level.
   */
  public static void installLogHandler(@NotNull File settingsRoot, @NotNull final LogSink logger) {
    final java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
    // The old handlers are removed first so that a record is not printed by them as well as
    // forwarded; a second call leaves only the newer forwarder.
    for (Handler handler : root.getHandlers()) {
      root.removeHandler(handler);
    }
    final Handler forwarder = new Handler() {
      @Override
      public void publish(LogRecord record) {
        final String message = record.getLoggerName() + ": " + getFormatter().formatMessage(record);
        // Levels are compared by number, so each level falls into the nearest band below it:
        // CONFIG (700) is at least FINE (500) and goes to debug, and FINER (400) goes to trace.
        final int level = record.getLevel().intValue();
        if (level >= Level.SEVERE.intValue()) {
          logger.error(message, record.getThrown());
        }
        else if (level >= Level.WARNING.intValue()) {
          logger.warn(message);
        }
        else if (level >= Level.INFO.intValue()) {
          logger.info(message);
        }
        else if (level >= Level.FINE.intValue()) {
          logger.debug(message);
        }
        else {
          logger.trace(message);
        }
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    // The formatter is set before the handler is added because publish calls getFormatter() on
    // every record.
    forwarder.setFormatter(new SimpleFormatter());
    root.addHandler(forwarder);
  }
}
