/*
 * Action that passes the row currently selected in the panel's table to a callback, and does
 * nothing when no row is selected.
 */
package norterex;

class ItemDispatcher extends ActionItem {

  final ItemCallback callback;
  final FileSelectionPanel source;

  ItemDispatcher(FileSelectionPanel source, ItemCallback callback) {
    this.source = source;
    this.callback = callback;
  }

  @Override
  protected void execute() {
    RepositoryFileEntry item = (RepositoryFileEntry) source.table.getSelectedItem();
    if (item == null) {
      return;
    }
    callback.onItem(item);
  }

}
