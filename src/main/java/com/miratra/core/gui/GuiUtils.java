/*
 * Static helper that brings a control's window to the front and focuses the control.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * Brings a view forward for the user.
 */
public final class GuiUtils {

  private GuiUtils() {
  }

  /**
   * Shows the control's window in front and gives the control the focus; a missing or disposed
   * control is left alone.
   */
  public static void activate(@Nullable Control control) {
    if (control == null || control.isDisposed()) {
      return;
    }
    final Shell shell = control.getShell();
    // A minimized shell is restored first, so that activating it brings a visible window forward.
    if (shell.getMinimized()) {
      shell.setMinimized(false);
    }
    shell.setActive();
    // The focus is set after the shell is activated, so it lands in the now active window.
    control.setFocus();
  }
}
