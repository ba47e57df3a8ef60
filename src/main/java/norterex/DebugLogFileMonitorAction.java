/*
 * The action's selected state doubles as the switch: each run flips it and sets or clears the
 * named logger's level to match.
 */
package norterex;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Debug action that switches the logging of the file monitor's events on and off: while on, the
 * "sc.file.monitor" logger writes at debug level.
 */
class DebugLogFileMonitorAction extends ActionItem {
  private final String loggerName;
  private final Level level;

  DebugLogFileMonitorAction() {
    this("Log File Monitor Events", "sc.file.monitor", Level.DEBUG);
  }

  /**
   * Switches another logger the same way, such as the refresh trace (DebugTrace's "debug.trace" at
   * trace level).
   */
  DebugLogFileMonitorAction(String text, String loggerName, Level level) {
    super(text);
    this.loggerName = loggerName;
    this.level = level;
  }

  @Override
  protected void execute() {
    final boolean on = !isSelected();
    // Setting null removes the logger's own level, so it inherits its parent's level again instead
    // of staying at a fixed one.
    Logger.getLogger(loggerName).setLevel(on ? level : null);
    setSelected(on);
  }
}
