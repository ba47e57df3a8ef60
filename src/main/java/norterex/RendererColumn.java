/*
 * Draws each cell as an icon from createRenderer followed by text from fillValue, measuring and
 * painting through SWT owner-draw events. The same fillValue feeds both the drawn text, through a
 * MarkdownBuffer, and exported cells, through writeCells. Right alignment, the default, pushes the
 * icon and text to the cell's right edge. Subclasses supply the icon, the text and the sort order.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.ColumnAlignment;
import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.PaintedIcon;

/**
 * A table column that draws an icon for each row, made by the subclass, followed by the row's text,
 * and sorts the rows as the subclass compares them.
 */
abstract class RendererColumn extends RowRenderer<Object> {
  /** Space between the icon and the text. */
  private static final int GAP = 4;

  @NotNull
  private ColumnAlignment alignment = ColumnAlignment.RIGHT;

  protected RendererColumn(@NotNull String name) {
    super(name);
  }

  /** The icon of the row's cell. */
  public abstract PaintedIcon createRenderer(Object row);

  /** Writes the text of the row's cell. */
  protected abstract void fillValue(Object row, MarkdownWriter writer);

  /** Compares two rows; reversed for a descending sort. */
  public abstract int compare(Object row1, Object row2, boolean reversed);

  @NotNull
  public ColumnAlignment getAlignment() {
    return alignment;
  }

  protected void setAlignment(@NotNull ColumnAlignment alignment) {
    this.alignment = alignment;
  }

  @Override
  protected void measureRow(@NotNull Event event, @NotNull Object row) {
    final PaintedIcon icon = createRenderer(row);
    final Point extent = event.gc.textExtent(getRowText(row));
    // The width is icon plus gap plus text: a 16-pixel icon and 40-pixel text need 60 pixels.
    event.width = icon.getWidth() + GAP + extent.x;
    // The height only grows, so a taller row height already set on the event is kept.
    event.height = Math.max(event.height, Math.max(icon.getHeight(), extent.y));
  }

  @Override
  protected void paintRow(@NotNull Event event, @NotNull Object row) {
    // The icon and text are built again here rather than reused from measureRow, so both calls
    // must give the same sizes for the row to fit.
    final PaintedIcon icon = createRenderer(row);
    final String text = getRowText(row);
    final Point extent = event.gc.textExtent(text);
    int x = event.x;
    if (alignment == ColumnAlignment.RIGHT && event.item instanceof TableItem) {
      final Rectangle cell = ((TableItem) event.item).getBounds(event.index);
      // The content is right-aligned inside the cell: a cell at x 100 and 120 wide holding 60
      // pixels of content starts at 160. Math.max keeps it from starting left of event.x when the
      // content is wider than the cell.
      x = Math.max(event.x, cell.x + cell.width - icon.getWidth() - GAP - extent.x);
    }
    icon.paint(x, event.y, event.height, event);
    // The text is centred vertically in the row and drawn transparently over what is already
    // painted.
    event.gc.drawText(text, x + icon.getWidth() + GAP, event.y + (event.height - extent.y) / 2, true);
  }

  @NotNull
  @Override
  public String getRowText(@NotNull Object row) {
    // A fresh buffer is used on every call, so the row text is recomputed each time it is needed.
    final MarkdownBuffer buffer = new MarkdownBuffer();
    fillValue(row, buffer);
    return buffer.getText();
  }

  @Override
  public void writeCells(@NotNull Object row, int index, @NotNull MarkdownWriter writer) {
    // Writes straight to the given writer, so exported text matches getRowText.
    fillValue(row, writer);
  }
}
