package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Decides what the selected items of a table may do when they are dragged onto one of its rows:
 * be dropped onto a cell (row and column), or onto the row as a whole.
 */
public interface RowChecker {

  /** Whether the selection may be dropped onto the row as a whole. */
  boolean isRowEnabled(@NotNull List selection, int row);

  /** Whether the selection may be dropped onto the cell of the row in the column. */
  boolean isRowAllowed(@NotNull List selection, int row, int column);

  /** Drops the selection onto the row as a whole. */
  void checkRow(@NotNull List selection, int row);

  /** Drops the selection onto the cell of the row in the column. */
  void applyRow(@NotNull List selection, int row, int column);
}
