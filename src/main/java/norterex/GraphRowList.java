/*
 * The contract between a graph loader and the row widget it fills. Through it the loader asks
 * whether the rows are ready and how many there are, reads the visible and the selected rows, puts
 * a selection back, and flags itself busy while it works.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The rows a graph loader lays its nodes out in and selects in: the git log's table panel, or the
 * Mercurial commit table.
 */
public interface GraphRowList
{
  /**
   * Whether the rows are loaded and laid out.
   */
  boolean isReady();

  /**
   * The count of rows held, which getVisibleItems need not match.
   */
  int getRowCount();

  /**
   * The rows shown, in their graph order.
   */
  @NotNull
  List getVisibleItems();

  /**
   * Never null per annotation. Callers read it as a list of the selected rows, possibly empty.
   */
  @NotNull
  List getSelection();

  /**
   * Selects the given rows and moves the focus to one of them.
   */
  void restoreSelection(@NotNull ListenerMarker selectedItem, @NotNull Set selectedItems);

  /**
   * The SWT control that shows the rows, never null.
   */
  @NotNull
  Control getControl();

  /**
   * Shows whether the loader is still at work on the rows.
   */
  void setBusy(boolean busy);
}
