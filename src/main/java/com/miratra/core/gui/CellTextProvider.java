package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the styled text of a row, which a CellTextPainter lays out and draws in the row's cell.
 */
public interface CellTextProvider<T> {
  /**
   * Writes the text of the item; selected tells whether its row is drawn selected.
   */
  void writeText(@NotNull T item, boolean selected, @NotNull MarkdownWriter writer);
}
