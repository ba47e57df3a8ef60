/*
 * Each LogSink method forwards its message, unchanged and at the same level, to the Logger2 given
 * at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Passes SVNKit's log messages on to the launcher's SVN logger.
 */
final class SvnLogger implements LogSink {
  final NorteRexLauncher owner;
  private final Logger2 log;

  SvnLogger(@NotNull NorteRexLauncher owner, @NotNull Logger2 log) {
    this.owner = owner;
    this.log = log;
  }

  @Override
  public void debug(String message) {
    log.debug(message);
  }

  @Override
  public void info(String message) {
    log.info(message);
  }

  @Override
  public void warn(String message) {
    log.warn(message);
  }

  @Override
  public void error(String message, Throwable t) {
    log.error(message, t);
  }

  @Override
  public void trace(String message) {
    log.trace(message);
  }
}
