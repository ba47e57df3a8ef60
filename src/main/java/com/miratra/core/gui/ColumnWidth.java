/*
 * Holds one column's id and width and persists them under the keys "id" and "width" via write and
 * read; the no-argument constructor leaves the id null so a factory can make an empty instance for
 * read to fill.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

import norterex.Persistable;
import norterex.PreferenceException;
import norterex.PreferenceFormatException;
import norterex.PreferenceReader;
import norterex.PreferenceWriter;

/**
 * A column's id and width, to be persisted in preferences.
 *
 */
public final class ColumnWidth implements Persistable {
  private String columnId;
  private int width;

  public ColumnWidth() {
  }

  public ColumnWidth(@NotNull String columnId, int width) {
    this.columnId = columnId;
    this.width = width;
  }

  @Override
  public String toString() {
    return columnId + ": " + width;
  }

  public String getColumnId() {
    return columnId;
  }

  public int getWidth() {
    return width;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    writer.writeString("id", columnId);
    writer.writeInt("width", width);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // Current values act as defaults, so on an instance from the no-argument constructor a missing
    // "id" leaves columnId null and triggers the exception below.
    columnId = reader.readString("id", columnId);
    width = reader.readInt("width", width);
    if (columnId == null) {
      throw new PreferenceFormatException("missing id");
    }
  }
}
