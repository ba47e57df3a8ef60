/*
 * Computes a dialog width in pixels from one of two sources. A system property for the key wins
 * outright. Otherwise the 96-dpi default is scaled by the horizontal dpi of the current display.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Sizes of the program's dialogs, given at 96 dpi and scaled to the screen. A size can be set for
 * one dialog with the system property "norterex.size.KEY", e.g. -Dnorterex.size.hg.backout=900.
 */
public final class Resources {
  /**
   * The width in pixels for the dialog of the given key.
   */
  public int get(@NotNull String key, int defaultSize) {
    // Integer.getInteger gives null when the property is absent or is not a number, so both cases
    // fall through to the default.
    final Integer configured = Integer.getInteger("norterex.size." + key);
    if (configured != null) {
      return configured;
    }

    final Display display = Display.getCurrent();
    // Off the UI thread there is no current display, so the default is returned unscaled.
    if (display == null) {
      return defaultSize;
    }

    final Point dpi = display.getDPI();
    // A dpi below 96 counts as 96, so sizes never shrink; e.g. a default of 600 at 144 dpi gives
    // 600 * 144 / 96 = 900.
    return defaultSize * Math.max(dpi.x, 96) / 96;
  }
}
