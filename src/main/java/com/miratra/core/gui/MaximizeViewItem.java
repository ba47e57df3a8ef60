/*
 * Adds the Shift+F11 accelerator to an action entry through withAccelerator and returns that
 * call's result.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

import norterex.ActionEntry;

/**
 * Gives the Window menu's "Maximize View" entry its key: Shift+F11 maximizes the focused view, or
 * restores the layout, on every platform.
 */
public final class MaximizeViewItem {
  private MaximizeViewItem() {
  }

  @NotNull
  public static ActionEntry configure(@NotNull ActionEntry entry) {
    return entry.withAccelerator(SWT.F11, SWT.SHIFT);
  }
}
