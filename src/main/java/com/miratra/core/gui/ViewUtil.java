/*
 * Tells whether a control still exists and sits in the shell that its display reports as active.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/**
 * Questions about the state of a view's control on screen.
 */
public final class ViewUtil {

  private ViewUtil() {
  }

  /**
   * Whether the control is alive and its window is the one the user works in.
   */
  public static boolean isActive(@Nullable Control control) {
    // isDisposed is checked first, since getShell and getDisplay throw on a disposed control.
    return control != null && !control.isDisposed()
        && control.getShell() == control.getDisplay().getActiveShell();
  }
}
