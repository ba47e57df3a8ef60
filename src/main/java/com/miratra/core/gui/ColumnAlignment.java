/*
 * Two ways a table column can align its cell content.
 */
package com.miratra.core.gui;

/**
 * How a table column aligns the content of its cells; columns are right-aligned unless they set
 * LEFT.
 */
public enum ColumnAlignment {
  LEFT,
  RIGHT
}
