/*
 * Lists node kinds and commit badges, and draws a badge's dot with SWT. paint sets the GC's
 * colours, line width and line style for the chosen shape. It then restores solid one-pixel lines
 * for later drawing on the same GC.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * The style in which a node or row is shown: the kind of a repository tree node, or the badge
 * of a commit row (NONE for none).
 */
public enum Item {
  NONE,
  DEFAULT,
  REPOSITORY,
  FAVORITE,
  PROVIDER,
  PULL_REQUEST,
  SECRET,
  DRAFT;

  /**
   * Paints a commit's dot in this badge's shape into the lane cell of the given size whose top
   * left corner is (x, y): filled with fill and ringed in background; hollow (background inside,
   * a ring in fill) for draft and, dashed, for secret changesets; a square for repositories and a
   * diamond for provider and pull request commits.
   */
  public void paint(GC gc, int size, int x, int y, Color fill, Color background) {
    // Worked: size 16 gives radius 4 and centre (x+8, y+8), so circles and squares span 8 pixels.
    // The radius never drops below 2, so size 6 still gives a 4-pixel dot.
    final int radius = Math.max(2, size / 4);
    final int centerX = x + size / 2;
    final int centerY = y + size / 2;
    final boolean hollow = this == DRAFT || this == SECRET;
    // The corners, in the order top, right, bottom, left, lie one pixel beyond the radius, so the
    // diamond spans 2 * radius + 2 pixels.
    final int[] diamond = {centerX, centerY - radius - 1, centerX + radius + 1, centerY, centerX, centerY + radius + 1, centerX - radius - 1, centerY};
    gc.setBackground(hollow ? background : fill);
    gc.setForeground(hollow ? fill : background);
    // The wider line keeps the ring of a hollow dot visible.
    gc.setLineWidth(hollow ? 2 : 1);
    gc.setLineStyle(this == SECRET ? SWT.LINE_DOT : SWT.LINE_SOLID);
    if (this == REPOSITORY) {
      gc.fillRectangle(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
      gc.drawRectangle(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
    } else if (this == PROVIDER || this == PULL_REQUEST) {
      gc.fillPolygon(diamond);
      gc.drawPolygon(diamond);
    } else {
      gc.fillOval(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
      gc.drawOval(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
    }
    // Line style and width are reset so later drawing with this GC is neither dotted nor two
    // pixels wide; the colours stay as set.
    gc.setLineStyle(SWT.LINE_SOLID);
    gc.setLineWidth(1);
  }
}
