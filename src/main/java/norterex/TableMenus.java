/*
 * Adds one key listener to an AccountTable's control that turns Alt+arrow presses into
 * DragDropHandler moves of the single selected row; canDrop decides, drop performs.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The keyboard counterpart of dragging rows within a table: Alt+Up moves the selected row before
 * the row above it, Alt+Down after the row below it, each only where the {@link DragDropHandler}
 * allows the drop.
 */
public final class TableMenus {

  private TableMenus() {
  }

  public static void attach(@NotNull final AccountTable view, @NotNull final DragDropHandler handler) {
    final Control control = view.getTableControl();
    control.addListener(SWT.KeyDown, event -> {
      // Masked state equal to SWT.ALT means Alt alone; Ctrl+Alt or Shift+Alt arrows are ignored.
      if ((event.stateMask & SWT.MODIFIER_MASK) != SWT.ALT || (event.keyCode != SWT.ARROW_UP && event.keyCode != SWT.ARROW_DOWN)) {
        return;
      }
      final List selection = view.getSelectedItems();
      if (selection == null || selection.size() != 1) {
        return;
      }
      final int row = view.getRows().indexOf(selection.get(0));
      if (row < 0) {
        return;
      }
      // A drop lands before the given row, so moving down passes the row after the next one.
      final int target = event.keyCode == SWT.ARROW_UP ? row - 1 : row + 2;
      // With five rows, row 3 Down gives 5, the row count, so it lands at the end; row 0 Up (-1)
      // and row 4 Down (6) are out of range and do nothing.
      if (target >= 0 && target <= view.getRowCount() && handler.canDrop(selection, target)) {
        handler.drop(selection, target);
        // Cancelling the event keeps the table from also moving its selection with the arrow key;
        // it is cancelled only when the drop took place.
        event.doit = false;
      }
    });
  }
}
