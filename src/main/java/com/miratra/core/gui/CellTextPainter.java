/*
 * Paints styled, linked text in owner-drawn table cells. The provider writes each row's text into
 * runs, which are joined into one shared TextLayout with a style per run. measure must come before
 * paint and getHitTarget: it records which row belongs to which table item, where its text starts,
 * and the control and font that later layouts use. The layout is rebuilt on every call and kept
 * until dispose.
 */
package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Draws the styled text that a provider writes for a table row, after whatever the column draws
 * first. measure tells where in the cell the text starts and lays it out; paint draws the text of
 * the row that was measured; getHitTarget finds the link under a point of the cell.
 */
public final class CellTextPainter<T> {

  /**
   * One piece of text with a single style, and the link it leads to, if any.
   */
  private static final class Run {
    final String text;
    @Nullable final String link;
    final MarkdownWriter.Style style;

    Run(@NotNull String text, @Nullable String link, @NotNull MarkdownWriter.Style style) {
      this.text = text;
      this.link = link;
      this.style = style;
    }
  }

  /**
   * Collects the runs the provider writes.
   */
  private static final class RunCollector extends MarkdownWriter {
    final List<Run> runs = new ArrayList<>();

    @Override
    protected void writeRun(@NotNull String text, @Nullable String link, @NotNull Style style) {
      runs.add(new Run(text, link, style));
    }
  }

  private final CellTextProvider<T> provider;
  // The row item measured for each table item, and where its text starts in the cell.
  private final Map<Widget, T> measuredItems = new WeakHashMap<>();
  /**
   * Weak keys let an entry go once its row is no longer referenced elsewhere.
   */
  private final Map<T, Integer> textOffsets = new WeakHashMap<>();
  /**
   * Created on the first layout and reused after that; only dispose frees it.
   */
  @Nullable private TextLayout layout;
  @Nullable private Control control;
  @Nullable private Font font;

  public CellTextPainter(@NotNull CellTextProvider<T> provider) {
    this.provider = provider;
  }

  /**
   * Lays out the text of the item, which starts offset pixels into the cell, and returns its size.
   */
  @NotNull
  public Point measure(@NotNull T item, int offset, @NotNull Event event) {
    control = (Control) event.widget;
    font = event.gc.getFont();
    measuredItems.put(event.item, item);
    textOffsets.put(item, offset);
    // The SELECTED detail bit lets the provider write other text or colors for a selected row.
    final Rectangle bounds = layOut(item, (event.detail & SWT.SELECTED) != 0).getBounds();
    return new Point(bounds.width, bounds.height);
  }

  /**
   * Draws the text of the row measured for the event's item at x, y; with clip set, nothing is
   * drawn beyond width.
   */
  public void paint(int x, int y, int width, boolean clip, @NotNull Event event) {
    final T item = measuredItems.get(event.item);
    // An item that was never measured, or a width of zero or less, draws nothing.
    if (item == null || width <= 0) {
      return;
    }
    control = (Control) event.widget;
    font = event.gc.getFont();
    final TextLayout textLayout = layOut(item, (event.detail & SWT.SELECTED) != 0);
    final GC gc = event.gc;
    if (!clip) {
      textLayout.draw(gc, x, y);
      return;
    }
    final Rectangle oldClipping = gc.getClipping();
    // Clips to the given width and the text's height, inside any clip already set, so long text
    // stays out of the next column.
    gc.setClipping(oldClipping.intersection(new Rectangle(x, y, width, textLayout.getBounds().height)));
    textLayout.draw(gc, x, y);
    gc.setClipping(oldClipping);
  }

  /**
   * The link target under the location, relative to the cell, in the item's text; null off the
   * text, off a link, or for an item not measured yet.
   */
  @Nullable
  public Object getHitTarget(@NotNull T item, @NotNull Point location) {
    final Integer offset = textOffsets.get(item);
    // Also null after dispose, which clears both maps and the control.
    if (offset == null || control == null || control.isDisposed()) {
      return null;
    }
    // Collected again as unselected, because the shared layout may hold another row by now.
    final List<Run> runs = collect(item, false);
    final TextLayout textLayout = layOut(runs);
    final Rectangle bounds = textLayout.getBounds();
    final int x = location.x - offset;
    // With offset 20 and text 50 pixels wide, cell x from 20 to 69 hits, and 70 or more misses.
    if (x < 0 || x >= bounds.width) {
      return null;
    }
    // The text is one line, so only the x coordinate picks the character.
    final int index = textLayout.getOffset(x, bounds.height / 2, null);
    int start = 0;
    for (Run run : runs) {
      final int end = start + run.text.length();
      // Maps the character index back to its run by running totals: runs of length 3 and 4 cover
      // indices 0 to 2 and 3 to 6, so index 5 gives the second run's link.
      if (index >= start && index < end) {
        return run.link;
      }
      start = end;
    }
    return null;
  }

  public void dispose() {
    if (layout != null) {
      layout.dispose();
      layout = null;
    }
    // With control cleared too, getHitTarget returns null until the next measure.
    measuredItems.clear();
    textOffsets.clear();
    control = null;
  }

  @NotNull
  private List<Run> collect(@NotNull T item, boolean selected) {
    final RunCollector collector = new RunCollector();
    // A fresh collector on each call, so runs never carry over from one row to the next.
    provider.writeText(item, selected, collector);
    return collector.runs;
  }

  @NotNull
  private TextLayout layOut(@NotNull T item, boolean selected) {
    return layOut(collect(item, selected));
  }

  /**
   * Lays the runs out in the shared layout: bold and headings in the bold default font, code in
   * the fixed font, links underlined as links.
   */
  @NotNull
  private TextLayout layOut(@NotNull List<Run> runs) {
    final Control owner = control;
    if (layout == null) {
      layout = new TextLayout(owner.getDisplay());
    }
    final StringBuilder text = new StringBuilder();
    for (Run run : runs) {
      text.append(run.text);
    }
    layout.setText(text.toString());
    // The base font is the GC font from the last measure or paint; runs without a font of their
    // own use it.
    layout.setFont(font);
    int start = 0;
    for (Run run : runs) {
      final int length = run.text.length();
      if (length > 0) {
        final MarkdownWriter.Style style = run.style;
        final Font runFont = style.code ? SwtThreads.getResources().getFixedFont()
                             : style.bold || style.headingLevel > 0 ? SwtThreads.getResources().getDefaultFont() : null;
        final TextStyle textStyle = new TextStyle(runFont, ColorSpec.resolve(style.color, owner), ColorSpec.resolve(style.background, owner));
        textStyle.strikeout = style.strike;
        textStyle.underline = style.underline;
        if (run.link != null) {
          textStyle.underline = true;
          textStyle.underlineStyle = SWT.UNDERLINE_LINK;
          textStyle.data = run.link;
        }
        // The end index is inclusive, hence the minus one; empty runs are skipped because their
        // end would fall before their start.
        layout.setStyle(textStyle, start, start + length - 1);
      }
      // Advances for empty runs too, so start always equals the run's offset in the joined text.
      start += length;
    }
    return layout;
  }
}
