/*
 * Checks the SWT display for a system tray.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Tells whether the platform offers a system tray that the application can nest in.
 */
final class TraySupport {
  private TraySupport() {
  }

  /**
   * True when the display of the running application has a system tray.
   */
  public static boolean isSupported() {
    // getCurrent answers null on a thread that has no display, and such a thread falls back to the
    // default display.
    final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
    // SWT answers null from getSystemTray where the platform has no tray.
    return display.getSystemTray() != null;
  }
}
