/*
 * Splits a move into a check and an action: canDrop and canSquash answer whether a move is
 * allowed, and drop and squash carry it out, each given the targets and a row or a row range.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves rows within a table by drag and drop: which dragged items take part, whether they may be
 * dropped before a row or onto a range of rows (to squash them), and what the drop does.
 */
public interface DragDropHandler {
  /** The drag operations offered, as {@link org.eclipse.swt.dnd.DND} flags. */
  int getOperations();

  /** The dragged items that take part, or {@link CellRow#NONE}. */
  @NotNull
  CellRow getDropResult(List objects, int flags);

  /** Where the dragged items may also go out of the table, or null. */
  @Nullable
  DragSource getDragSource();

  boolean canDrop(@NotNull List targets, int row);

  void drop(@NotNull List targets, int row);

  /**
   * startRow and endRow bound the rows that the targets would be squashed onto.
   */
  boolean canSquash(@NotNull List targets, int startRow, int endRow);

  void squash(@NotNull List targets, int startRow, int endRow);
}
