package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ColumnSpec;
import norterex.CollectionSorter;
import norterex.Persistable;
import norterex.Preconditions;
import norterex.PreferenceException;
import norterex.PreferenceReader;
import norterex.PreferenceWriter;
import norterex.Settings;
import norterex.SettingsBuilder;
import norterex.Strings;

/**
 * Identifies a table's columns, the visible columns, the sort order and the column widths.
 *
 */
public final class TableColumnSettings implements Persistable {

  /**
   * Registers the persistence factories; several names map to the same classes, so settings stored
   * under any of those names can still be read.
   */
  public static Settings createRegistry() {
    final SettingsBuilder builder = new SettingsBuilder();
    builder.register("QColumnSettings", TableColumnSettings.class, new QColumnSettingsFactory());
    builder.register("LargeTreeUiSettings", new LargeTreeUiSettingsFactory());
    builder.register("TableUiSettings", new TableUiSettingsFactory());
    builder.register("TableColumnSortOrder", ColumnSpec.class, new TableColumnSortOrderFactory());
    builder.register("ColumnWidth", ColumnWidth.class, new ColumnWidthFactory());
    builder.register("TableColumnWidth", new TableColumnWidthFactory());
    return builder;
  }

  /**
   * Returns true, if columnName is one of the visible columns in this settings.
   *
   * @param columnName
   *     a column name
   * @return true, if columnName is visible, false otherwise
   */
  boolean isVisibleColumn(@NotNull String columnName) {
    return visibleColumnNames.contains(columnName);
  }

  @Nullable Integer getColumnWidth(@NotNull String columnName) {
    // Linear search; the first entry with a matching id wins when ids are duplicated.
    for (ColumnWidth columnWidth : (List<ColumnWidth>) columnWidths) {
      if (columnWidth.getColumnId().equals(columnName)) {
        return columnWidth.getWidth();
      }
    }
    return null;
  }

  /**
   * Insertion order is kept for all names; order does not matter for the visible ones.
   */
  private final Set columnNames = new LinkedHashSet<String>();
  private final Set visibleColumnNames = new HashSet<String>();
  private final List sortOrders = new ArrayList<ColumnSpec>();
  private final List columnWidths = new ArrayList<ColumnWidth>();

  /**
   * Returns all (visible and invisible) column names as a set, in the order they were set.
   *
   * @return the column names
   */
  @NotNull
  Set getColumnNames() {
    return Collections.unmodifiableSet(columnNames);
  }

  /**
   * Returns the sort orders.
   *
   * @return the sort orders
   */
  @NotNull
  public List getSortOrders() {
    return Collections.unmodifiableList(sortOrders);
  }

  /**
   * Sets the columns.
   *
   * @param columnNames
   *     All (both visible and invisible) column names. Must contain all visible column names.
   * @param visibleColumnNames
   *     Only the visible column names.
   * @param sorted sort specifiers. If null, the current sort orders are kept.
   * @param columnWidths Column widths.
   */
  public void setColumns(@NotNull List columnNames, @NotNull List visibleColumnNames, @Nullable List sorted, @NotNull List columnWidths) {
    // Every visible name must also appear in the full column list.
    Preconditions.check(columnNames.containsAll(visibleColumnNames));
    this.columnNames.clear();
    this.columnNames.addAll(columnNames);

    this.visibleColumnNames.clear();
    this.visibleColumnNames.addAll(visibleColumnNames);

    this.columnWidths.clear();
    this.columnWidths.addAll(columnWidths);

    // A null sorted list keeps the current sort orders; an empty list clears them.
    if (sorted != null) {
      this.sortOrders.clear();
      this.sortOrders.addAll(sorted);
    }
  }

  @NotNull
  private static String joinTabs(@NotNull Collection collection) {
    final StringBuilder sb = new StringBuilder();
    for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
      final String columnName = (String) iterator.next();
      // Tabs separate the names when they are stored, so a name containing a tab would not split
      // back correctly.
      Preconditions.check(!columnName.contains("\t"));
      sb.append(columnName);
      if (iterator.hasNext()) {
        sb.append("\t");
      }
    }
    return sb.toString();
  }

  private static void splitInto(@NotNull String columns, @NotNull Collection to) {
    to.clear();
    to.addAll(Strings.split(columns, "\t", false));
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    writer.writeString("columnNames", joinTabs(columnNames));
    // Visible names are sorted so that the output is the same for every run, since the set has no
    // order of its own.
    writer.writeString("visibleColumnNames", joinTabs(CollectionSorter.sorted(visibleColumnNames)));
    writer.writeObjectList("sortOrders", sortOrders);
    writer.writeObjectList("columnWidths", columnWidths);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // The current values serve as defaults when a key is missing.
    splitInto(reader.readString("columnNames", joinTabs(columnNames)), columnNames);
    splitInto(reader.readString("visibleColumnNames", joinTabs(visibleColumnNames)), visibleColumnNames);
    // If the visible list comes back empty, the "visibleColumns" collection is read as a fallback.
    if (visibleColumnNames.isEmpty()) {
      reader.readCollection("visibleColumns", this.visibleColumnNames);
    }
    reader.readObjectList("sortOrders", sortOrders);
    // Likewise, "sortOrder" is read only when "sortOrders" yields nothing.
    if (sortOrders.isEmpty()) {
      reader.readObjectList("sortOrder", sortOrders);
    }
    reader.readObjectList("columnWidths", columnWidths);
    for (Iterator iterator = columnWidths.iterator(); iterator.hasNext(); ) {
      final ColumnWidth columnWidth = (ColumnWidth) iterator.next();
      // Entries with a width of zero or less are dropped after reading, so only positive widths
      // are used.
      if (columnWidth.getWidth() <= 0) {
        iterator.remove();
      }
    }
  }

}
