/*
 * Describes a drag out of a table or tree in steps: createSelection narrows the dragged items,
 * getTransferTarget names the source that delivers, and getTransfer and getFilePaths give the
 * transfer type and its data.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

/**
 * What rows of a table or tree offer when they are dragged out of it: the drag operations
 * ({@link org.eclipse.swt.dnd.DND} flags), the part of the dragged items that may go, the transfer
 * type and the data it carries.
 */
public interface DragSource {
  int getOperations();

  /**
   * The dragged items that take part, or an empty row where the drag offers nothing.
   */
  @NotNull
  CellRow createSelection(List items, int type);

  /**
   * The source that hands the data over, this one or one it delegates to.
   */
  DragSource getTransferTarget();

  @NotNull
  Transfer getTransfer();

  /**
   * The items as the transfer carries them.
   */
  @NotNull
  Object getFilePaths(List paths);
}
