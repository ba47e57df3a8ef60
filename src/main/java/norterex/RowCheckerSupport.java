/*
 * Makes one table both the drag source and the drop target for its own rows. dragStart copies the
 * view's selection into dragged, dragEnter and dragOver ask the checker for the operation and
 * feedback, drop hands the saved list to applyRow or checkRow, and dragFinished clears it. Only
 * drags started through this instance fill dragged, so only those can be dropped.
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Lets the selected rows of a table be dragged onto its rows, asking a {@link RowChecker} where a
 * drop is allowed and handing the drop to it. A drop onto a cell the checker allows goes to
 * applyRow; otherwise a drop onto a row it enables goes to checkRow.
 */
public final class RowCheckerSupport {
  /** Marks the drag as one of the table's own rows. */
  private static final String DRAG_MARKER = "norterex-rows";

  private final AccountTable view;
  private final Table table;
  private final RowChecker checker;
  /** The selection being dragged; null while no drag runs. */
  private List dragged;

  private RowCheckerSupport(@NotNull AccountTable view, @NotNull RowChecker checker) {
    this.view = view;
    this.table = (Table) view.getTableControl();
    this.checker = checker;
  }

  public static void install(@NotNull AccountTable view, @NotNull RowChecker checker) {
    new RowCheckerSupport(view, checker).attach();
  }

  private void attach() {
    final Transfer[] transfers = {TextTransfer.getInstance()};

    // The table may already be a drag source (see ResolverSupport); SWT allows only one.
    final DragSource existing = (DragSource) table.getData(DND.DRAG_SOURCE_KEY);
    // Reusing the table's existing source keeps the operations and listeners already on it; this
    // adds one more listener and sets the same text transfer again.
    final DragSource source = existing != null ? existing : new DragSource(table, DND.DROP_MOVE);
    source.setTransfer(transfers);
    source.addDragListener(new DragSourceAdapter() {
      @Override
      public void dragStart(DragSourceEvent event) {
        final List selection = view.getDraggedItems();
        // ANDing with event.doit keeps a veto from an earlier listener, such as ResolverSupport's
        // dragStart.
        event.doit = event.doit && selection != null && !selection.isEmpty();
        // The copy keeps the dragged rows fixed even if the table's selection changes during the
        // drag.
        dragged = event.doit ? new ArrayList(selection) : null;
      }

      @Override
      public void dragSetData(DragSourceEvent event) {
        event.data = DRAG_MARKER;
      }

      @Override
      public void dragFinished(DragSourceEvent event) {
        // Cleared however the drag ends, so a later drop from outside finds no rows.
        dragged = null;
      }
    });

    final DropTarget target = new DropTarget(table, DND.DROP_MOVE);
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
        final int[] cell = cellAt(event.x, event.y);
        // A drop outside any row, or one from a drag not started here, is refused.
        if (dragged == null || cell == null) {
          event.detail = DND.DROP_NONE;
          return;
        }
        if (checker.isRowAllowed(dragged, cell[0], cell[1])) {
          checker.applyRow(dragged, cell[0], cell[1]);
        }
        else if (checker.isRowEnabled(dragged, cell[0])) {
          checker.checkRow(dragged, cell[0]);
        }
        else {
          event.detail = DND.DROP_NONE;
        }
      }
    });
  }

  /** Allows the drop only over a row or cell the checker accepts, and marks where it lands. */
  private void update(@NotNull DropTargetEvent event) {
    final int[] cell = cellAt(event.x, event.y);
    if (dragged == null || cell == null) {
      event.detail = DND.DROP_NONE;
      event.feedback = DND.FEEDBACK_NONE;
    }
    else if (checker.isRowAllowed(dragged, cell[0], cell[1])) {
      // A cell drop highlights the row and a whole-row drop shows an insert mark before it; both
      // let the table scroll near its edges.
      event.detail = DND.DROP_MOVE;
      event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
    }
    else if (checker.isRowEnabled(dragged, cell[0])) {
      event.detail = DND.DROP_MOVE;
      event.feedback = DND.FEEDBACK_INSERT_BEFORE | DND.FEEDBACK_SCROLL;
    }
    else {
      event.detail = DND.DROP_NONE;
      // Scrolling stays on even where a drop is refused, so the user can still reach rows further
      // away.
      event.feedback = DND.FEEDBACK_SCROLL;
    }
  }

  /** The row and column under the display point, or null where no row is. */
  private int[] cellAt(int x, int y) {
    // Event coordinates are in display space, so they are converted to the table's own coordinates
    // before the hit test.
    final Point point = table.toControl(x, y);
    final TableItem item = table.getItem(point);
    if (item == null) {
      return null;
    }
    // Column 0 is used when the point lies in no column's bounds, for example past the last
    // column.
    int column = 0;
    for (int i = 0; i < table.getColumnCount(); i++) {
      if (item.getBounds(i).contains(point)) {
        column = i;
        break;
      }
    }
    // Example: a point in the third column of the fifth row gives {4, 2}.
    return new int[] {table.indexOf(item), column};
  }
}
