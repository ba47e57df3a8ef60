/*
 * Defines a five-level log interface and a static install that routes SVNKit's debug log into it.
 * The installed adapter maps java.util.logging levels onto the sink's methods and sends exceptions
 * to error or debug by level. Raw protocol data bypasses the sink and goes to the optional traffic
 * stream.
 */
package norterex;

import java.io.PrintStream;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.util.SVNDebugLog;
import org.tmatesoft.svn.util.SVNDebugLogAdapter;
import org.tmatesoft.svn.util.SVNLogType;

/**
 * A plain log sink with one method a level.
 */
public interface LogSink {
  void debug(String message);

  void info(String message);

  void warn(String message);

  void error(String message, Throwable t);

  void trace(String message);

  /**
   * Makes the logger SVNKit's log. The data that SVNKit sends and receives goes to the traffic
   * stream, when there is one.
   */
  static void install(@NotNull final LogSink logger, @Nullable final PrintStream traffic) {
    SVNDebugLog.setDefaultLog(new SVNDebugLogAdapter() {
      @Override
      public void log(SVNLogType logType, Throwable th, Level logLevel) {
        // WARNING and SEVERE go to error with the throwable; lower levels log only the throwable's
        // string at debug.
        if (logLevel.intValue() >= Level.WARNING.intValue()) {
          logger.error(logType.getName() + ": " + th.getMessage(), th);
        }
        else {
          logger.debug(logType.getName() + ": " + th);
        }
      }

      @Override
      public void log(SVNLogType logType, String message, Level logLevel) {
        final String text = logType.getName() + ": " + message;
        // CONFIG (700) falls below INFO (800) and so reaches debug, as do FINE (500) and FINER
        // (400); FINEST (300) falls through to trace.
        if (logLevel.intValue() >= Level.SEVERE.intValue()) {
          logger.error(text, null);
        }
        else if (logLevel.intValue() >= Level.WARNING.intValue()) {
          logger.warn(text);
        }
        else if (logLevel.intValue() >= Level.INFO.intValue()) {
          logger.info(text);
        }
        else if (logLevel.intValue() >= Level.FINER.intValue()) {
          logger.debug(text);
        }
        else {
          logger.trace(text);
        }
      }

      @Override
      public void log(SVNLogType logType, String message, byte[] data) {
        if (traffic == null) {
          return;
        }

        // Locking the stream keeps the header, the bytes and the closing line of one call together
        // when several threads write.
        synchronized (traffic) {
          traffic.println(logType.getName() + ": " + message);
          traffic.write(data, 0, data.length);
          traffic.println();
          traffic.flush();
        }
      }
    });
  }
}
