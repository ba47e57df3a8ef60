/*
 * Defines how dragging rows of a table behaves: the extra DND operations, the row the dragged
 * items form at a target index, and an optional prompt.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the rows of a table make when they are dragged: the drag operations it adds, the row the
 * dragged items form, and its prompt.
 */
public interface RowResolver {
  /**
   * Drag operations ({@link org.eclipse.swt.dnd.DND} flags) offered beside the table's own.
   */
  int getFlags();

  /**
   * The row the dragged items form at the given row index, or {@link CellRow#NONE} where they may
   * not be dragged.
   */
  @NotNull
  CellRow findNode(List items, int index);

  @Nullable
  Prompt getPrompt();
}
