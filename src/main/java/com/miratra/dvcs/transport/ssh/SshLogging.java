/*
 * Attaches or replaces a single log4j appender on the ssh logger category, so that the category's
 * output is copied to a caller's stream.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.PrintStream;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.jetbrains.annotations.Nullable;

/**
 * The SSH connection log: everything that the "norterex.ssh" loggers write also goes to the given
 * stream.
 */
public final class SshLogging {
  private static final String CATEGORY = "norterex.ssh";
  /**
   * The appender currently attached, or null; it is only touched under the class lock of
   * setLogStream.
   */
  private static WriterAppender appender;

  private SshLogging() {
  }

  /**
   * Sets the stream of the connection log; null turns it off.
   */
  public static synchronized void setLogStream(@Nullable PrintStream out) {
    final Logger logger = Logger.getLogger(CATEGORY);
    // The old appender is always removed first, so repeated calls never leave two appenders
    // writing to different streams.
    if (appender != null) {
      logger.removeAppender(appender);
      appender = null;
    }

    if (out != null) {
      appender = new WriterAppender(new PatternLayout("%d{ISO8601} [%t] %-5p %c - %m%n"), out);
      appender.setImmediateFlush(true);
      logger.addAppender(appender);
    }
  }
}
