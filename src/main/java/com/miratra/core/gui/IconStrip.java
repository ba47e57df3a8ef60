/*
 * Cuts single icons out of one image laid out as a grid of equal cells. getIcon computes a cell's
 * source offset, and the PaintedIcon it returns copies that region into the event's GC, centred
 * vertically in the row height it is given.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * One image holding a grid of equally sized icons; getIcon cuts out the icon at a row and column.
 */
public final class IconStrip {

  /**
   * Shared by every icon cut from it; it is not copied or disposed here.
   */
  @NotNull private final Image image;
  private final int iconWidth;
  private final int iconHeight;

  public IconStrip(@NotNull Image image, int iconWidth, int iconHeight) {
    this.image = image;
    this.iconWidth = iconWidth;
    this.iconHeight = iconHeight;
  }

  /** The icon in the given row and column of the grid. */
  @NotNull
  public PaintedIcon getIcon(int row, int column) {
    // Example: 16x16 icons at row 2, column 3 start at source x 48, y 32.
    final int sourceX = column * iconWidth;
    final int sourceY = row * iconHeight;
    return new PaintedIcon() {
      @Override
      public void paint(int x, int y, int height, @NotNull Event event) {
        // A strip smaller than the grid asks for has no icon there; nothing is drawn.
        Rectangle bounds = image.getBounds();
        // Checked on every paint against the image's current bounds.
        if (sourceX + iconWidth > bounds.width || sourceY + iconHeight > bounds.height)
          return;
        // The icon is drawn unscaled and centred vertically. With row height 24 and icon height 16
        // it is placed 4 pixels down. With height 21, integer division gives 2.
        event.gc.drawImage(image, sourceX, sourceY, iconWidth, iconHeight, x, y + (height - iconHeight) / 2, iconWidth, iconHeight);
      }

      @Override
      public int getWidth() {
        return iconWidth;
      }

      @Override
      public int getHeight() {
        return iconHeight;
      }
    };
  }
}
