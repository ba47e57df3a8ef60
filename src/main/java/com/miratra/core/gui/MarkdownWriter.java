/*
 * Keeps the current style in fields and copies it into a Style for every run it emits, so later
 * style changes never touch runs already handed to the subclass. Every public write goes through
 * one private writeRun. That method first emits any held-back line breaks, then a pending list
 * marker, then the text, each as a run of its own. The style setters only change fields, and the
 * change shows in the next run emitted.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes styled text: runs of text in the current style (bold, italic, code, strike, underline,
 * colours, heading level), links, line breaks and list items. The writer keeps the style and the
 * line breaks; a subclass stores or shows the runs it is handed.
 * <p>
 * Line breaks are held back until the next text, so that newLines(2) after newLines(1) gives one
 * blank line, not two, and nothing ends or starts with breaks.
 */
public abstract class MarkdownWriter {

  /**
   * The style of one run of text.
   */
  public static final class Style {
    public final boolean bold;
    public final boolean italic;
    public final boolean code;
    public final boolean strike;
    public final boolean underline;
    @Nullable public final ColorSpec color;
    @Nullable public final ColorSpec background;
    @Nullable public final ColorSpec clipColor;
    public final int wrapWidth;
    public final int headingLevel;
    public final int level;

    /**
     * Copies the writer's fields at the moment a run is emitted.
     */
    Style(@NotNull MarkdownWriter writer) {
      bold = writer.bold;
      italic = writer.italic;
      code = writer.code;
      strike = writer.strike;
      underline = writer.underline;
      color = writer.color;
      background = writer.background;
      clipColor = writer.clipColor;
      wrapWidth = writer.wrapWidth;
      headingLevel = writer.headingLevel;
      level = writer.level;
    }
  }

  private boolean bold;
  private boolean italic;
  private boolean code;
  private boolean strike;
  private boolean underline;
  @Nullable private ColorSpec color;
  @Nullable private ColorSpec background;
  @Nullable private ColorSpec clipColor;
  private int wrapWidth;
  private int headingLevel;
  private int level;

  /**
   * Used up by the next non-empty text: TRUE or FALSE produces one marker, and then it is reset to
   * null.
   */
  @Nullable private Boolean listNumbered;
  /**
   * The last number given to a numbered item; a blank line resets it to 0, so the next numbered
   * item gets 1.
   */
  private int listItemNumber;
  /**
   * The largest break count asked for since the last text.
   */
  private int pendingNewLines;
  /**
   * Characters handed to the subclass, markers and breaks included.
   */
  private int length;

  /**
   * Stores or shows one run of text in the given style; link is the run's link target, or null.
   */
  protected abstract void writeRun(@NotNull String text, @Nullable String link, @NotNull Style style);

  /**
   * Writes the text in the current style.
   */
  public void write(@NotNull String text) {
    writeRun(text, null);
  }

  /**
   * Writes the text in the SWT system colour colorId (for example 16, dark grey, for secondary
   * text); the colour set before stays for what follows.
   */
  public void write(@NotNull String text, int colorId) {
    final ColorSpec oldColor = color;
    setStyle(colorId);
    write(text);
    color = oldColor;
  }

  public void writeBold(@NotNull String text) {
    final boolean oldBold = bold;
    bold = true;
    write(text);
    bold = oldBold;
  }

  /**
   * Writes text that links to target, an URL or a key the view that shows the text handles.
   */
  public void writeLink(@NotNull String text, @NotNull String target) {
    writeRun(text, target);
  }

  public void writeLink(@NotNull String text, @NotNull String target, @Nullable ColorSpec linkColor) {
    final ColorSpec oldColor = color;
    // A null link colour writes the link in the default colour; the previous colour is put back
    // afterwards.
    color = linkColor;
    writeLink(text, target);
    color = oldColor;
  }

  /**
   * Makes the text that follows start after at least count line breaks. A count of two or more
   * (a blank line) also ends a numbered list.
   */
  public void newLines(int count) {
    // Counts are not added: newLines(1) then newLines(2) leaves 2 pending, and so does newLines(2)
    // then newLines(1).
    pendingNewLines = Math.max(pendingNewLines, count);
    if (count >= 2) {
      listItemNumber = 0;
    }
  }

  /**
   * Marks the next text as a list item: TRUE numbered, FALSE with a bullet, null not an item.
   */
  public void setListNumbered(@Nullable Boolean numbered) {
    listNumbered = numbered;
  }

  /**
   * The number of characters written so far, line breaks held back not counted.
   */
  public int getLength() {
    return length;
  }

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  public void setItalic(boolean italic) {
    this.italic = italic;
  }

  public void setCode(boolean code) {
    this.code = code;
  }

  public void setStrike(boolean strike) {
    this.strike = strike;
  }

  public void setUnderline(boolean underline) {
    this.underline = underline;
  }

  /**
   * Sets the foreground colour; null is the view's default colour.
   */
  public void setColor(@Nullable ColorSpec color) {
    this.color = color;
  }

  public void setColor(@NotNull RgbColor color) {
    this.color = new ColorSpec(color);
  }

  /**
   * Sets the foreground to the SWT system colour colorId.
   */
  public void setStyle(int colorId) {
    this.color = new ColorSpec(colorId);
  }

  @Nullable
  public ColorSpec getColor() {
    return color;
  }

  public void setBackground(@Nullable ColorSpec background) {
    this.background = background;
  }

  @Nullable
  public ColorSpec getBackground() {
    return background;
  }

  /**
   * Sets the colour that text cut off at the wrap width fades to; null for none.
   */
  public void setClipColor(@Nullable ColorSpec clipColor) {
    this.clipColor = clipColor;
  }

  /**
   * Sets the width at which lines wrap: -1 for no wrapping (lines are clipped), 0 for the view's
   * width.
   */
  public void setWrapWidth(int wrapWidth) {
    this.wrapWidth = wrapWidth;
  }

  /**
   * Sets how much larger than the normal font the text that follows is; 0 is normal text.
   */
  public void setHeadingLevel(int headingLevel) {
    this.headingLevel = headingLevel;
  }

  /**
   * Sets the nesting level of the block that follows.
   */
  public void setLevel(int level) {
    this.level = level;
  }

  private void writeRun(@NotNull String text, @Nullable String link) {
    // Empty text emits nothing, so held-back breaks and a pending marker wait for the next
    // non-empty text.
    if (text.isEmpty()) {
      return;
    }
    if (pendingNewLines > 0) {
      // Breaks asked for before anything was emitted are dropped, not kept for later.
      if (length > 0) {
        emit("\n".repeat(pendingNewLines), null);
      }
      pendingNewLines = 0;
    }
    if (listNumbered != null) {
      // Numbered markers count up after a reset, giving "1. ", then "2. ", and so on.
      final String marker = listNumbered ? ++listItemNumber + ". " : "\u2022 ";
      listNumbered = null;
      // Markers and breaks are emitted without a link but in the current style, so a bold item
      // also gets a bold marker.
      emit(marker, null);
    }
    emit(text, link);
  }

  private void emit(@NotNull String text, @Nullable String link) {
    // length grows before the subclass sees the run, so getLength already includes the run during
    // writeRun.
    length += text.length();
    writeRun(text, link, new Style(this));
  }
}
