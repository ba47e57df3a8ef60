/*
 * Static helpers for owner-drawn table and tree cells, driven by the GuiOptions.plainSelection
 * switch.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers for owner-drawn table and tree cells.
 */
public final class PaintUtils {

  private PaintUtils() {
  }

  /**
   * Whether text painted for this event should use the default list foreground: always for rows
   * that are not selected, and for selected rows when selection is drawn plainly, since only a
   * highlighted selection keeps the selection text colour in the graphics context.
   */
  public static boolean needsDefaultForeground(@NotNull Event event) {
    // detail holds flag bits. With plainSelection false, a selected row has SWT.SELECTED set, the
    // masked value is non-zero and the result is false, so the caller keeps the selection colour;
    // an unselected row gives 0 and true.
    return GuiOptions.plainSelection || (event.detail & SWT.SELECTED) == 0;
  }
}
