/*
 * Selection listener for the rebase dialog's commit table that calls the dialog's refresh on every
 * change, whatever the source.
 */
package norterex;

import com.miratra.core.gui.SelectionListener;

/**
 * Recomputes the rebase dialog's choice and message whenever the selection of its commit table
 * changes.
 */
class RebaseSelectionListener implements SelectionListener<Object> {
  final RebaseDialog dialog;

  /**
   * @param model the table model whose selection is heard; the dialog reads the selection itself
   */
  RebaseSelectionListener(RebaseDialog dialog, Object model) {
    // The model argument is not kept.
    this.dialog = dialog;
  }

  @Override
  public void onSelectionChanged(Object source) {
    dialog.refresh();
  }
}
