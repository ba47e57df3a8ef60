/*
 * Draws one band per ConnectorBand on each paint, linking a changed span of the left pane to its
 * counterpart on the right. setBands is the only way to change the bands, and each call schedules
 * a repaint.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * The strip between the two text views of a side-by-side diff: it paints a connector band from
 * each changed line on the left to its counterpart on the right. Band rows are in this strip's
 * coordinates.
 */
public final class DiffTable extends Canvas {
  @NotNull
  private List<ConnectorBand> bands = new ArrayList<>();

  public DiffTable(@NotNull Composite parent) {
    // Double buffering makes the strip show only the finished frame while a scroll repaints it
    // often.
    super(parent, SWT.DOUBLE_BUFFERED);
    addListener(SWT.Paint, this::paint);
  }

  /** Replaces the bands and repaints. */
  public void setBands(@NotNull List<ConnectorBand> bands) {
    // The list is copied, so later changes to the caller's list appear only after the next
    // setBands call.
    this.bands = new ArrayList<>(bands);
    redraw();
  }

  private void paint(@NotNull Event event) {
    final GC gc = event.gc;
    final Rectangle area = getClientArea();
    gc.setAntialias(SWT.ON);
    for (ConnectorBand band : bands) {
      // The band is a quadrilateral from the left span at x = 0 to the right span at the far
      // edge; the fill takes the right side's colour, the outline each side's own.
      final int[] shape = {0, band.left.top, area.width, band.right.top, area.width, band.right.bottom + 1, 0, band.left.bottom + 1};
      // A faint span on either side halves the fill's opacity, 64 instead of 128 out of 255.
      gc.setAlpha(band.left.faint || band.right.faint ? 64 : 128);
      gc.setBackground(band.rightColor);
      gc.fillPolygon(shape);
      // Alpha stays set on the GC, so it is reset here to keep the outlines fully opaque.
      gc.setAlpha(255);
      gc.setLineWidth(band.left.bold || band.right.bold ? 2 : 1);
      gc.setForeground(band.leftColor);
      gc.drawLine(0, band.left.top, area.width, band.right.top);
      gc.setForeground(band.rightColor);
      // Bottom is taken as a span's last row, so the lower edge lies one row below it; a span with
      // top 10 and bottom 19 has edges at 10 and 20.
      gc.drawLine(0, band.left.bottom + 1, area.width, band.right.bottom + 1);
    }
  }
}
