/*
 * Writes a bold label with its colon into any markdown writer, and puts a buffer's plain text into
 * an SWT label, dropping its styles.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the bold "Name: " labels of detail lines, and shows written text in a plain label.
 */
public final class MarkdownLabelRenderer {

  /**
   * Writes the label in bold, followed by ": ", so that the value can follow at once.
   */
  public static void renderLabel(@NotNull String label, @NotNull MarkdownWriter writer) {
    writer.writeBold(label + ":");
    // The space is written in the current style, not in bold.
    writer.write(" ");
  }

  private final Label label;

  public MarkdownLabelRenderer(@NotNull Label label) {
    this.label = label;
  }

  /**
   * Shows the buffer's text in the label; a label has no styles, so only the text is kept.
   */
  public void render(@NotNull MarkdownBuffer buffer) {
    label.setText(buffer.getText());
  }
}
