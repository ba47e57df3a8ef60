/*
 * Draws one column of an SWT table by hand. attach registers a single listener for the table's
 * MeasureItem and PaintItem events. The listener passes each event of the attached column to
 * measureRow or paintRow, with the row taken from the table item's data. Events of other columns,
 * and items without data, are passed over. detach removes the listener from the table remembered
 * at attach, so attach must come first and a renderer serves one table at a time.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a table whose cells the column draws itself: once attached, it measures and paints
 * the cells of its column for the row each table item holds as its data, and gives the row's text
 * for copying and the text of a single graph cell.
 */
public abstract class RowRenderer<T> {
  @NotNull
  private final String name;
  /**
   * Null until attach, and null again after detach.
   */
  @Nullable
  private Table table;
  /**
   * Index of the column this renderer draws; handleEvent ignores events for every other index.
   */
  private int column;
  /**
   * The same listener object is kept so that detach removes exactly what attach added; a fresh
   * method reference would be a different object.
   */
  private final Listener listener = this::handleEvent;

  protected RowRenderer(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }

  /** Sets the cell's width and height in the measure event. */
  protected abstract void measureRow(@NotNull Event event, @NotNull T row);

  /** Paints the cell within the bounds of the paint event. */
  protected abstract void paintRow(@NotNull Event event, @NotNull T row);

  /** The plain text of the row, as it is copied. */
  @NotNull
  public abstract String getRowText(@NotNull T row);

  /** Writes the cells of the row at the index. */
  public abstract void writeCells(@NotNull T row, int index, @NotNull MarkdownWriter writer);

  /** Starts measuring and painting the cells of the column at the index of the table's control. */
  public void attach(@NotNull AccountTable view, int column) {
    final Table control = (Table) view.getTableControl();
    this.table = control;
    this.column = column;
    control.addListener(SWT.MeasureItem, listener);
    control.addListener(SWT.PaintItem, listener);
  }

  /** Stops drawing the cells of the table it was attached to. */
  public void detach(@NotNull AccountTable view) {
    // The field is cleared before the disposed check, so a second detach does nothing and a
    // disposed table is never touched.
    final Table control = table;
    table = null;
    if (control != null && !control.isDisposed()) {
      control.removeListener(SWT.MeasureItem, listener);
      control.removeListener(SWT.PaintItem, listener);
    }
  }

  @SuppressWarnings("unchecked")
  private void handleEvent(@NotNull Event event) {
    if (event.index != column || event.item == null) {
      return;
    }
    // Erasure makes this cast unchecked, so data of another type surfaces as a ClassCastException
    // in the subclass's method rather than here.
    final T row = (T) event.item.getData();
    if (row == null) {
      return;
    }
    // Only the two registered event types arrive here, so any event that is not MeasureItem is
    // PaintItem.
    if (event.type == SWT.MeasureItem) {
      measureRow(event, row);
    }
    else {
      paintRow(event, row);
    }
  }
}
