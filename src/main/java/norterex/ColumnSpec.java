/*
 * A mutable sort key pairing a column id with a direction. The no-argument constructor leaves the
 * id null for read to fill in, and write and read use the same keys, "id" and "descending".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A column's id and sort direction, used as a table's sort order and persisted in preferences.
 */
public final class ColumnSpec implements Persistable {
  private String columnId;
  private boolean descending;

  public ColumnSpec() {
  }

  public ColumnSpec(@NotNull String columnId, boolean descending) {
    this.columnId = columnId;
    this.descending = descending;
  }

  @Override
  public String toString() {
    // For example, id "date" with descending set prints "date desc".
    return columnId + (descending ? " desc" : " asc");
  }

  public String getColumnId() {
    return columnId;
  }

  public boolean isDescending() {
    return descending;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    writer.writeString("id", columnId);
    writer.writeBoolean("descending", descending);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // The current fields serve as defaults; a missing id is an error.
    columnId = reader.readString("id", columnId);
    descending = reader.readBoolean("descending", descending);
    // The check runs after both reads, so a spec built without an id is valid only if the stored
    // data supplies one.
    if (columnId == null) {
      throw new PreferenceFormatException("missing id");
    }
  }
}
