/*
 * Supplies the rendering and ordering of a date column; subclasses only say which date a row has.
 */
package norterex;

import java.util.Date;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that shows a date of each row, in the configured date format, and sorts the rows
 * by it; rows without a date come first.
 */
abstract class BaseColumn<T> extends ColumnBase<T> {
  @NotNull
  private final Line2 dates;

  protected BaseColumn(@NotNull String name, @NotNull Line2 dates) {
    super(name);
    this.dates = dates;
  }

  /**
   * The row's date; null for none.
   */
  @Nullable
  protected abstract Date getDate(@NotNull T row);

  @Override
  protected void renderRow(T row, MarkdownWriter writer) {
    final Date date = getDate(row);
    if (date != null) {
      // The format is fetched on every render, so a changed setting shows on the next repaint; a
      // null date writes nothing.
      writer.write(dates.getSettings().getDateFormat().format(date));
    }
  }

  @Override
  public int compareRows(T row1, T row2, boolean ascending) {
    final Date date1 = getDate(row1);
    final Date date2 = getDate(row2);
    // Ascending, a null date sorts before any date and two nulls tie; descending negates the
    // result, so nulls go last.
    final int result = date1 == null ? (date2 == null ? 0 : -1) : date2 == null ? 1 : date1.compareTo(date2);
    return ascending ? result : -result;
  }
}
