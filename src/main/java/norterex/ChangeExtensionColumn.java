/*
 * Label column that derives each row's text from the left-side file name of a CommitFileChange
 * through FileExtensionColumn.extensionOf.
 */
package norterex;

/**
* Shows the extension of the file name.
*/
class ChangeExtensionColumn extends LabelColumn {

  final ChangesTableCard card;

  ChangeExtensionColumn(ChangesTableCard card, String name) {
    super(name);
    this.card = card;
  }


  /**
   * The extension comes from the left reference's name only, so a renamed file shows the extension
   * of that side.
   */
  public String getExtension(CommitFileChange item) {
    // A null item fails at once with an IllegalArgumentException instead of a NullPointerException
    // further in.
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return FileExtensionColumn.extensionOf(item.getLeftRef().getName());
  }


  @Override
  public String getText(Object item) {
    // Rows are cast to CommitFileChange, so an item of another type throws a ClassCastException.
    return getExtension((CommitFileChange)item);
  }
}
