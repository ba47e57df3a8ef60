/*
 * Builds read-only, caret-less styled texts on the parent's background for dialogs. A title is
 * shown as plain text. Other text has its bracket markup parsed into the runs of a markdown buffer
 * and is shown with a link controller installed. A positive width fixes the preferred width, so
 * the text wraps there.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read-only wrapped texts of a dialog. In the text of {@link #createText}, "[target text]" is a
 * link to target that shows text, such as "[email support@example.com]"; "[target]" shows the
 * target itself.
 */
public final class LinkLabels {

  private LinkLabels() {
  }

  @NotNull
  public static Control createTitle(@NotNull String title, @NotNull TextStyle style, @NotNull Composite parent) {
    // Titles are not parsed, so any brackets in them stay as written.
    final StyledText text = createStyledText(style, SWT.DEFAULT, parent);
    text.setText(title);
    return text;
  }

  @NotNull
  public static Control createText(@NotNull String markup, @NotNull TextStyle style, int width, @NotNull Composite parent, @NotNull LinkHandler handler) {
    final StyledText text = createStyledText(style, width, parent);
    final MarkdownBuffer buffer = new MarkdownBuffer();
    int pos = 0;
    while (pos < markup.length()) {
      final int open = markup.indexOf('[', pos);
      final int close = open < 0 ? -1 : markup.indexOf(']', open);
      // With no '[' left, or a '[' that has no ']' after it, the rest is written as plain text.
      if (close < 0) {
        buffer.write(markup.substring(pos));
        break;
      }
      if (open > pos) {
        buffer.write(markup.substring(pos, open));
      }
      final String link = markup.substring(open + 1, close);
      // Only the first space splits the link: "[x a b]" links to x and shows "a b". An empty "[]"
      // gives an empty run, which the writer drops.
      final int space = link.indexOf(' ');
      if (space < 0) {
        buffer.writeLink(link, link);
      } else {
        buffer.writeLink(link.substring(space + 1), link.substring(0, space));
      }
      // Trace for "a [x y] b": "a " is written, the link shows y with target x, pos becomes 7, and
      // " b" follows as plain text.
      pos = close + 1;
    }
    buffer.applyTo(text);
    LinkController.install(text, handler);
    return text;
  }

  /**
   * A read-only text with the parent's background; a positive width is the width it asks for
   * when the layout leaves it free, so it wraps at that width.
   */
  @NotNull
  private static StyledText createStyledText(@NotNull TextStyle style, final int width, @NotNull Composite parent) {
    final StyledText text = new StyledText(parent, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY) {
      // SWT refuses subclasses of its widgets unless checkSubclass is overridden to do nothing.
      @Override
      protected void checkSubclass() {
        // Only computeSize is changed.
      }

      @Override
      public Point computeSize(int wHint, int hHint, boolean changed) {
        // A width hint from the layout is kept; only SWT.DEFAULT is replaced by the fixed width,
        // and only when that width is positive.
        return super.computeSize(wHint == SWT.DEFAULT && width > 0 ? width : wHint, hHint, changed);
      }
    };
    text.setEditable(false);
    // Without a caret the read-only text shows no insertion point.
    text.setCaret(null);
    text.setBackground(parent.getBackground());
    applyStyle(text, style);
    return text;
  }

  private static void applyStyle(@NotNull StyledText text, @Nullable TextStyle style) {
    if (style == null) {
      return;
    }
    if (style.font != null) {
      text.setFont(style.font);
    }
    if (style.foreground != null) {
      text.setForeground(style.foreground);
    }
  }
}
