/*
 * bind wires a selection listener to the callback and creates a TableSupport owning one DragSource
 * and one DropTarget on the table. A drag carries only a marker string; the rows travel in the
 * dragged field, set in dragStart and cleared in dragFinished, so only drags begun in this table
 * can drop. update gives feedback and drop acts on the same decision: placeAt splits the pointer
 * into a move slot and a squash row, and a squash wins when the handler allows it.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds a table to a {@link DragDropHandler} and a {@link SelectionCallback}: the selection is
 * reported as it changes, and the selected rows may be dragged with the given {@link DND}
 * operations either between two rows (a move before the row below) or onto the middle of a row
 * (a squash into that row).
 */
public final class TableSupport {
  /** Marks the drag as one of the table's own rows. */
  private static final String DRAG_MARKER = "norterex-table-rows";

  private final AccountTable view;
  private final Table table;
  private final int operations;
  private final DragDropHandler handler;
  /** The rows being dragged; null while no drag runs. */
  @Nullable
  private List dragged;

  private TableSupport(@NotNull AccountTable view, int operations, @NotNull DragDropHandler handler) {
    this.view = view;
    this.table = (Table) view.getTableControl();
    this.operations = operations;
    this.handler = handler;
  }

  public static void bind(@NotNull final AccountTable view, int operations, @NotNull DragDropHandler handler, @NotNull final SelectionCallback callback) {
    view.addSelectionListener(() -> {
      final List selection = view.getSelectedItems();
      // A null selection is treated like an empty one, so callback.onSelect never gets null or an
      // empty list.
      if (selection == null || selection.isEmpty()) {
        callback.onDeselect();
      }
      else {
        callback.onSelect(selection);
      }
    });
    new TableSupport(view, operations, handler).attach();
  }

  private void attach() {
    final Transfer[] transfers = {TextTransfer.getInstance()};

    final DragSource source = new DragSource(table, operations);
    source.setTransfer(transfers);
    source.addDragListener(new DragSourceAdapter() {
      @Override
      public void dragStart(DragSourceEvent event) {
        final List selection = view.getSelectedItems();
        // A drag starts only when rows are selected and the handler reports a drop result other
        // than CellRow.NONE for them with these operations.
        event.doit = selection != null && !selection.isEmpty() && handler.getDropResult(selection, operations) != CellRow.NONE;
        // The selection is copied so that selection changes while dragging don't alter the rows
        // that will drop.
        dragged = event.doit ? new ArrayList(selection) : null;
      }

      @Override
      public void dragSetData(DragSourceEvent event) {
        event.data = DRAG_MARKER;
      }

      @Override
      public void dragFinished(DragSourceEvent event) {
        dragged = null;
      }
    });

    final DropTarget target = new DropTarget(table, operations);
    target.setTransfer(transfers);
    target.addDropListener(new DropTargetAdapter() {
      @Override
      public void dragEnter(DropTargetEvent event) {
        update(event);
      }

      @Override
      public void dragOver(DropTargetEvent event) {
        update(event);
      }

      @Override
      public void drop(DropTargetEvent event) {
        final List rows = dragged;
        final int[] place = placeAt(event.x, event.y);
        // A drop with no rows from this table, such as text dragged in from elsewhere, is refused.
        if (rows == null) {
          event.detail = DND.DROP_NONE;
        }
        else if (place[1] >= 0 && handler.canSquash(rows, place[1], place[1])) {
          handler.squash(rows, place[1], place[1]);
        }
        else if (handler.canDrop(rows, place[0])) {
          handler.drop(rows, place[0]);
        }
        else {
          event.detail = DND.DROP_NONE;
        }
      }
    });
  }

  /** Allows the drop only where the handler accepts it, and marks where it lands. */
  private void update(@NotNull DropTargetEvent event) {
    final List rows = dragged;
    final int[] place = placeAt(event.x, event.y);
    if (rows == null) {
      event.detail = DND.DROP_NONE;
      event.feedback = DND.FEEDBACK_NONE;
    }
    else if (place[1] >= 0 && handler.canSquash(rows, place[1], place[1])) {
      event.detail = DND.DROP_MOVE;
      event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
    }
    else if (handler.canDrop(rows, place[0])) {
      event.detail = DND.DROP_MOVE;
      // A slot equal to the item count lies below the last row, so the line is drawn after that
      // row instead of before a row that doesn't exist.
      event.feedback = (place[0] < table.getItemCount() ? DND.FEEDBACK_INSERT_BEFORE : DND.FEEDBACK_INSERT_AFTER) | DND.FEEDBACK_SCROLL;
    }
    else {
      event.detail = DND.DROP_NONE;
      event.feedback = DND.FEEDBACK_SCROLL;
    }
  }

  /**
   * For the display point: the row a move would land before (the row count below the last row),
   * and the row whose middle half is under it, or -1 where the point is near a row's edge.
   */
  @NotNull
  private int[] placeAt(int x, int y) {
    final Point point = table.toControl(x, y);
    // x is clamped to 0 so a pointer left of the first column still finds the row at that height.
    final TableItem item = table.getItem(new Point(Math.max(point.x, 0), point.y));
    if (item == null) {
      // Off all rows, a point above the table moves to the top (0) and any other point to the end.
      return new int[] {point.y < 0 ? 0 : table.getItemCount(), -1};
    }
    final int row = table.indexOf(item);
    final Rectangle bounds = item.getBounds();
    final int offset = point.y - bounds.y;
    // Rows split into quarters: with height 20, offsets 0-4 mean before the row, 15-19 after it,
    // and 5-14 the middle half, where a squash into the row is offered.
    if (offset < bounds.height / 4) {
      return new int[] {row, -1};
    }
    if (offset >= bounds.height - bounds.height / 4) {
      return new int[] {row + 1, -1};
    }
    return new int[] {row, row};
  }
}
