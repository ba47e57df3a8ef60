/*
 * Column contract for a table of rows of type T. The title is fixed at construction, textOf gives
 * a row's cell text or null, and compare orders two rows, with a flag that asks for the inverted
 * order.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A titled column of a table of rows of type T: it gives the cell text of a row and, when
 * sortable, compares two rows.
 */
abstract class AbstractTableColumn<T> {
  @NotNull
  protected final String title;

  protected AbstractTableColumn(@NotNull String title) {
    this.title = title;
  }

  public abstract boolean isSortable();

  public abstract int compare(@NotNull T o1, @NotNull T o2, boolean invertOrder);

  @Nullable
  public abstract String textOf(@NotNull T row);
}
