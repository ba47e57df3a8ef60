/*
 * Backend that silences log4j completely.
 */
package norterex;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.varia.NullAppender;

/**
 * A logging backend that turns logging off: log4j gets a single appender that drops every event.
 */
final class NullLogBackend implements LoggerFactory.Backend {

  @Override
  public void configure() {
    // Resetting first removes the appenders and levels of any earlier configuration, so the null
    // appender becomes the root's only one.
    BasicConfigurator.resetConfiguration();
    Logger root = Logger.getRootLogger();
    root.addAppender(new NullAppender());
    root.setLevel(Level.OFF);
  }
}
