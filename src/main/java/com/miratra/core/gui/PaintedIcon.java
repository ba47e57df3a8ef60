/*
 * An icon drawn straight into a cell during a paint event; callers use its width and height to
 * reserve room before painting it.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * An icon drawn with the graphics context of a paint event instead of from an image.
 */
public interface PaintedIcon {

  /**
   * Paints the icon at x, centred vertically in a row of the given height that starts at y.
   */
  void paint(int x, int y, int height, @NotNull Event event);

  int getWidth();

  int getHeight();
}
