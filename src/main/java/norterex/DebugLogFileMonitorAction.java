package norterex;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Debug action that switches the logging of the file monitor's events on and off: while on, the
 * "sc.file.monitor" logger writes at debug level.
 */
class DebugLogFileMonitorAction extends ActionItem {
  private static final String LOGGER_NAME = "sc.file.monitor";

  DebugLogFileMonitorAction() {
    super("Log File Monitor Events");
  }

  @Override
  protected void execute() {
    final boolean on = !isSelected();
    Logger.getLogger(LOGGER_NAME).setLevel(on ? Level.DEBUG : null);
    setSelected(on);
  }
}
