/*
 * Installs a drag source on the view's table and lets the RowResolver decide whether a drag may
 * start; the drag carries a fixed marker, not the rows.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

/**
 * Makes the selected rows of a table draggable with the given {@link org.eclipse.swt.dnd.DND}
 * operations and those its {@link RowResolver} adds; the drag starts only where the resolver makes
 * a row of the selection at the selected index. Where the rows go is up to the table's drop
 * support.
 */
public final class ResolverSupport {
  /** Marks the drag as one of the table's own rows. */
  private static final String DRAG_MARKER = "norterex-rows";

  private ResolverSupport() {
  }

  public static void install(@NotNull final AccountTable view, int operations, @NotNull final RowResolver resolver) {
    // The caller's operation bits are ORed with the resolver's flags, so the resolver can add
    // operations but never remove the caller's.
    final DragSource source = new DragSource(view.getTableControl(), operations | resolver.getFlags());
    source.setTransfer(new Transfer[] {TextTransfer.getInstance()});
    source.addDragListener(new DragSourceAdapter() {
      @Override
      public void dragStart(DragSourceEvent event) {
        final List selection = view.getDraggedItems();
        // A null or empty selection cancels the drag before findNode is called, so the resolver
        // never sees an empty list.
        event.doit = selection != null && !selection.isEmpty()
                     && resolver.findNode(selection, view.getSelectionIndex()) != CellRow.NONE;
      }

      @Override
      public void dragSetData(DragSourceEvent event) {
        // The payload is only the marker text, so a drop handler must take the rows from
        // elsewhere; RowCheckerSupport uses the selection it saved at drag start.
        event.data = DRAG_MARKER;
      }
    });
  }
}
