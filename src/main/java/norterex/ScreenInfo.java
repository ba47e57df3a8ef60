/*
 * Caches the primary Monitor of the default Display in a static field, and getPrimary looks it up
 * lazily if init has not run. Both methods are synchronized, so the lookup in getPrimary happens
 * at most once unless init is called again.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.jetbrains.annotations.NotNull;

/**
 * The screen the application starts on: the display's primary monitor, looked up once at start.
 */
public final class ScreenInfo {

  private static Monitor primary;

  private ScreenInfo() {
  }

  /** Looks up the primary monitor of the default display; call on the UI thread. */
  public static synchronized void init() {
    primary = Display.getDefault().getPrimaryMonitor();
  }

  @NotNull
  public static synchronized Monitor getPrimary() {
    if (primary == null) {
      init();
    }
    return primary;
  }
}
