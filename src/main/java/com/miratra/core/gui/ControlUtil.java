/*
 * Static helper that checks whether an SWT control can take the keyboard focus.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/**
 * Small checks on SWT controls.
 */
public final class ControlUtil {

  private ControlUtil() {
  }

  /**
   * Whether the control can take the keyboard focus now: it exists, is not disposed, and it and
   * all its parents are visible and enabled.
   */
  public static boolean isFocusable(@Nullable Control control) {
    // The checks run in order: null first, then disposal, because calling isVisible or isEnabled
    // on a disposed widget makes SWT throw.
    return control != null && !control.isDisposed() && control.isVisible() && control.isEnabled();
  }
}
