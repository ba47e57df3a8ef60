/*
 * Holds a sort direction, a visibility flag and an optional column index. The direction is fixed
 * at construction while visibility and index can change, and both the constructor and the setter
 * reject negative indices.
 */
package com.miratra.core.gui;

import norterex.Preconditions;

/**
 * Sort settings with an optional column index.
 *
 */
public final class SortKey {

  final boolean ascending;

  boolean visible;

  /**
   * The column index, or null; never negative.
   */
  Integer columnIndex;

  private SortKey(boolean ascending, boolean visible, Integer columnIndex) {
    Preconditions.check(columnIndex == null || columnIndex >= 0);
    this.ascending = ascending;
    this.visible = visible;
    this.columnIndex = columnIndex;
  }

  public boolean isVisible() {
    return visible;
  }

  public Integer getColumnIndex() {
    return columnIndex;
  }

  public void setColumnIndex(Integer columnIndex) {
    Preconditions.check(columnIndex == null || columnIndex >= 0);
    this.columnIndex = columnIndex;
  }
}
