/*
 * Picks the program's main shell: the shell of the shared context while it is open, otherwise the
 * active shell of the current display.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the program's windows.
 */
public final class Windows {
  private Windows() {
  }

  /**
   * The shell of the main window, else the active shell; null when no window is open.
   */
  @Nullable
  public static Shell getMainShell() {
    final ActionContext owner = SwtThreads.getSharedData().getContext();
    if (owner != null && owner.getShell() != null && !owner.getShell().isDisposed()) {
      return owner.getShell();
    }

    // Off the display thread getCurrent is null, and so is the result; SWT also gives null when no
    // shell of this display is active.
    final Display display = Display.getCurrent();
    return display != null ? display.getActiveShell() : null;
  }
}
