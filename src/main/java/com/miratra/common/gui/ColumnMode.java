/*
 * Chooses which of two shortenings a column applies to text that is too wide.
 */
package com.miratra.common.gui;

/**
 * How a column shortens a text that is too wide: TEXT cuts off its end, PATH leaves out the middle
 * of a path so that its start and its file name stay visible.
 */
public enum ColumnMode {
  TEXT,
  PATH
}
