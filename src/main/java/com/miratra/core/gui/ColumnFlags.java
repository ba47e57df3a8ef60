/*
 * Constant holder for table column bit flags, which are combined with bitwise or.
 */
package com.miratra.core.gui;

/**
 * Bit flags of a table column, combined with or.
 */
public final class ColumnFlags {
  /**
   * Clicking the column's header sorts the rows by it.
   */
  public static final int SORTABLE = 1;

  private ColumnFlags() {
  }
}
