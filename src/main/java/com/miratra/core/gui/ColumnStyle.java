/*
 * Two kinds of content a table column can draw in its cells.
 */
package com.miratra.core.gui;

/**
 * What a table column shows in its cells: the text alone, or the row's icon before the text.
 */
public enum ColumnStyle {
  TEXT,
  ICON_AND_TEXT
}
