package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the styled runs handed to it, to read back as plain text or to show in a StyledText.
 * A link is shown underlined as a link, with its target as the style range's data.
 */
public final class MarkdownBuffer extends MarkdownWriter {

  private static final class Run {
    final String text;
    @Nullable final String link;
    final Style style;

    Run(@NotNull String text, @Nullable String link, @NotNull Style style) {
      this.text = text;
      this.link = link;
      this.style = style;
    }
  }

  private static final int INDENT_PER_LEVEL = 16;

  /** The fixed and default fonts with bold or italic added, made once and disposed with the display. */
  private static final Map<FontData, Font> STYLED_FONTS = new HashMap<>();

  private final List<Run> runs = new ArrayList<>();
  private final StringBuilder text = new StringBuilder();

  @Override
  protected void writeRun(@NotNull String text, @Nullable String link, @NotNull Style style) {
    runs.add(new Run(text, link, style));
    this.text.append(text);
  }

  /**
   * The text written so far, without styles.
   */
  @NotNull
  public String getText() {
    return text.toString();
  }

  /**
   * While streaming, the text written is the lead of a message, its first line, and is shown bold.
   */
  public void setStreaming(boolean streaming) {
    setBold(streaming);
  }

  /**
   * A new buffer holding the same runs; what is written to it later leaves this buffer unchanged.
   */
  @NotNull
  public MarkdownBuffer copy() {
    final MarkdownBuffer copy = new MarkdownBuffer();
    for (Run run : runs) {
      final Style style = run.style;
      copy.setBold(style.bold);
      copy.setItalic(style.italic);
      copy.setCode(style.code);
      copy.setStrike(style.strike);
      copy.setUnderline(style.underline);
      copy.setColor(style.color);
      copy.setBackground(style.background);
      copy.setClipColor(style.clipColor);
      copy.setWrapWidth(style.wrapWidth);
      copy.setHeadingLevel(style.headingLevel);
      copy.setLevel(style.level);
      if (run.link != null) {
        copy.writeLink(run.text, run.link);
      }
      else {
        copy.write(run.text);
      }
    }
    return copy;
  }

  /**
   * Replaces the text of the widget with this buffer's text and styles. Code is shown in the fixed
   * font, headings in the bold default font, either with bold and italic added, nested blocks
   * indented by their level.
   */
  public void applyTo(@NotNull StyledText widget) {
    widget.setText(getText());
    final List<StyleRange> ranges = new ArrayList<>();
    int offset = 0;
    for (Run run : runs) {
      final Style style = run.style;
      final int length = run.text.length();
      final StyleRange range = new StyleRange();
      range.start = offset;
      range.length = length;
      range.fontStyle = (style.bold ? SWT.BOLD : SWT.NORMAL) | (style.italic ? SWT.ITALIC : SWT.NORMAL);
      range.strikeout = style.strike;
      range.underline = style.underline;
      range.foreground = ColorSpec.resolve(style.color, widget);
      range.background = ColorSpec.resolve(style.background, widget);
      Font font = style.code ? SwtThreads.getResources().getFixedFont()
                        : style.headingLevel > 0 ? SwtThreads.getResources().getDefaultFont() : null;
      if (font != null && range.fontStyle != SWT.NORMAL) {
        // The widget ignores fontStyle where a range has a font, so bold and italic go into the font.
        final FontData data = font.getFontData()[0];
        data.setStyle(data.getStyle() | range.fontStyle);
        font = STYLED_FONTS.computeIfAbsent(data, key -> {
          final Font styled = new Font(widget.getDisplay(), key);
          widget.getDisplay().disposeExec(styled::dispose);
          return styled;
        });
      }
      range.font = font;
      if (run.link != null) {
        range.underline = true;
        range.underlineStyle = SWT.UNDERLINE_LINK;
        range.data = run.link;
      }
      if (!range.isUnstyled() || range.data != null) {
        ranges.add(range);
      }
      if (style.level > 0 && length > 0) {
        final int firstLine = widget.getLineAtOffset(offset);
        final int lastLine = widget.getLineAtOffset(offset + length - 1);
        widget.setLineIndent(firstLine, lastLine - firstLine + 1, style.level * INDENT_PER_LEVEL);
      }
      offset += length;
    }
    widget.setStyleRanges(ranges.toArray(new StyleRange[0]));
  }
}
