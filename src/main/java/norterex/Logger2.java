/*
 * Forwards each call unchanged to one wrapped log4j Logger. There are two exceptions: error with
 * only a Throwable logs that throwable's message as the text plus its stack trace, and both fatal
 * methods go through log with Level.FATAL. The enabled checks let callers skip building costly
 * messages that log4j would drop.
 */
package norterex;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * A named logger of the program. It hands each message on to the log4j logger it wraps, so the
 * log4j configuration decides where and what is written.
 */
public final class Logger2 {
  private final Logger logger;

  public Logger2(@NotNull Logger logger) {
    this.logger = logger;
  }

  /**
   * The log4j logger that this one writes to, for appenders that watch it.
   */
  @NotNull
  public Logger getLogger() {
    return logger;
  }

  public boolean isTraceEnabled() {
    return logger.isTraceEnabled();
  }

  public boolean isDebugEnabled() {
    return logger.isDebugEnabled();
  }

  public void trace(Object message) {
    logger.trace(message);
  }

  public void debug(Object message) {
    logger.debug(message);
  }

  public void debug(Object message, Throwable t) {
    logger.debug(message, t);
  }

  public void info(Object message) {
    logger.info(message);
  }

  public void info(Object message, Throwable t) {
    logger.info(message, t);
  }

  public void warn(Object message) {
    logger.warn(message);
  }

  public void warn(Object message, Throwable t) {
    logger.warn(message, t);
  }

  /**
   * A throwable given alone is logged with its message and stack trace.
   */
  public void error(Object message) {
    if (message instanceof Throwable) {
      // String.valueOf turns a null exception message into the text "null" instead of passing null
      // on.
      logger.error(String.valueOf(((Throwable)message).getMessage()), (Throwable)message);
    }
    else {
      logger.error(message);
    }
  }

  public void error(Object message, Throwable t) {
    logger.error(message, t);
  }

  public void fatal(Object message) {
    logger.log(Level.FATAL, message);
  }

  public void fatal(Object message, Throwable t) {
    logger.log(Level.FATAL, message, t);
  }
}
