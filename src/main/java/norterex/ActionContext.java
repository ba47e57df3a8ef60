/*
 * Gives actions the window they run for: its shell as parent for dialogs, whether it is modal, and
 * a busy token handshake around long jobs.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The window that an action runs for: dialogs, prompts and progress open on its shell. While a
 * long job runs, it is acquired with a busy token and released when the job ends.
 */
public interface ActionContext {
  Shell getShell();

  /**
   * Whether the window is a modal dialog, which blocks input to the windows beneath it.
   */
  boolean isModal();

  boolean acquire(@NotNull BusyToken token);

  void release(@NotNull BusyToken token);

  /**
   * The dialogs and other shells that are open on this window.
   */
  @NotNull
  default Shell[] getShells() {
    // Delegates to getShell, so it needs that shell to be present.
    return getShell().getShells();
  }
}
