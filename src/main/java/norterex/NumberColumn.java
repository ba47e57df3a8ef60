/*
 * Subclasses supply only the number for each row. The text and the sort order both derive from it,
 * so the displayed and sorted values always agree.
 */
package norterex;

import com.miratra.core.gui.RgbColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that shows a number for each row and sorts rows by that number.
 */
abstract class NumberColumn<T> {
  @NotNull
  private final String name;

  protected NumberColumn(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }

  /** The value shown and sorted on. */
  protected abstract long getNumericValue(T row);

  /** The cell text: the value in decimal. */
  public String getText(T row) {
    return String.valueOf(getNumericValue(row));
  }

  /** The cell's text color; null keeps the table's default. */
  @Nullable
  protected RgbColor getColor(@NotNull T row) {
    return null;
  }

  /** Orders two rows by their values, ascending unless inverted. */
  public int compare(T row1, T row2, boolean invertOrder) {
    // Long.compare yields -1, 0 or 1, so negating it cannot overflow; e.g. values 3 and 7 give -1,
    // or 1 when inverted.
    int result = Long.compare(getNumericValue(row1), getNumericValue(row2));
    return invertOrder ? -result : result;
  }
}
