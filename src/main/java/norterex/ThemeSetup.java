/*
 * Sets two SWT display flags once, only when running on Windows with a dark system theme, and
 * otherwise leaves SWT's defaults in place.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Lets the windows follow a dark desktop theme where SWT leaves that to the application: on
 * Windows, SWT draws the title bars, scroll bars and tree and table parts dark only when asked.
 * GTK and macOS apply the desktop's theme to SWT's widgets themselves. Runs at start-up, on the
 * display thread, before the first window is created.
 */
final class ThemeSetup {
  private ThemeSetup() {
  }

  static void init() {
    if (!Platform.isWindows() || !Display.isSystemDarkTheme()) {
      return;
    }
    // Display.getDefault creates the default display if none exists yet, so calling this first is
    // enough for the flags to be set.
    final Display display = Display.getDefault();
    display.setData("org.eclipse.swt.internal.win32.useDarkModeExplorerTheme", Boolean.TRUE);
    display.setData("org.eclipse.swt.internal.win32.useShellTitleColoring", Boolean.TRUE);
  }
}
