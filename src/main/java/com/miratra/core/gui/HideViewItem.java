/*
 * Static helper that sets the Hide View accelerator on an action entry.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

import norterex.ActionEntry;

/**
 * Gives the Window menu's "Hide View" entry its key: Shift+Escape hides the focused view on every
 * platform.
 */
public final class HideViewItem {
  private HideViewItem() {
  }

  @NotNull
  public static ActionEntry configure(@NotNull ActionEntry entry) {
    // Returns the result of withAccelerator, so calls can be chained.
    return entry.withAccelerator(SWT.ESC, SWT.SHIFT);
  }
}
