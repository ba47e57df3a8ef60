/*
 * Measures the line height of the system font once and derives the layout gaps from it. The result
 * is cached for the rest of the run.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Layout measures derived from the system font, so that gaps grow with the font size.
 */
public final class UiMetrics {
  private static UiMetrics instance;

  @NotNull
  private final Spacing spacing;

  private UiMetrics(int fontHeight) {
    // Integer division; e.g. a 15-pixel font gives 7 between columns, 5 between rows and 15
    // between sections.
    this.spacing = new Spacing(fontHeight / 2, fontHeight / 3, fontHeight);
  }

  /**
   * The metrics of the current display; measured once, on the UI thread.
   */
  @NotNull
  public static synchronized UiMetrics getInstance() {
    // The method is synchronized, so two threads cannot both create and store an instance.
    if (instance == null) {
      // Falls back to the default display when no display is current on the calling thread.
      final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
      final GC gc = new GC(display);
      try {
        gc.setFont(display.getSystemFont());
        instance = new UiMetrics(gc.getFontMetrics().getHeight());
      } finally {
        // A GC holds a native resource, so it is freed even when measuring throws.
        gc.dispose();
      }
    }
    return instance;
  }

  /**
   * The gaps between columns, rows and sections.
   */
  @NotNull
  public Spacing getSpacing() {
    return spacing;
  }
}
