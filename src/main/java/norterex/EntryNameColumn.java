/*
 * Shows each entry's name, and every entry must be a NodeData or the cast fails.
 */
package norterex;

/**
 * The name column of the files tab: each file entry's name, sorted by that name.
 */
final class EntryNameColumn extends LabelColumn {
  EntryNameColumn() {
    super("Name");
  }

  @Override
  public String getText(Object entry) {
    return ((NodeData) entry).getName();
  }
}
