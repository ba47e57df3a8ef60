/*
 * Filter column that matches each change by the name of its left ref. It reads its listener from
 * the controller that owns the card.
 */
package norterex;

/**
* Filters the table by file name.
*/
class FileNameColumn extends ListColumnBase {

  final ChangesTableCard card;

  FileNameColumn(ChangesTableCard card, boolean defaultVisible) {
    super(defaultVisible);
    this.card = card;
  }


  @Override
  protected ChangeListListener getListener() {
    // The owner's listener must be set when this is called; a null one throws
    // IllegalStateException.
    ChangeListListener listener = card.owner.listener;
    if (listener == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return listener;
  }


  public String getFileName(CommitFileChange item) {
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return item.getLeftRef().getName();
  }


  @Override
  public String getFilterText(Object item) {
    // Items must be CommitFileChange; anything else throws ClassCastException.
    return getFileName((CommitFileChange)item);
  }
}
