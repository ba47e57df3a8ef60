/*
 * Wraps a StyledText and turns its SWT events into this view's state. A resize marks the view
 * ready. Modifications and resizes go to one redraw listener. Caret moves update the caret line
 * and focus flag, which decide which line gets the highlighted background. Callers read line
 * geometry and per-line data through the view. The rulers are found as sibling controls of the
 * text rather than held by the view.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text view on a styled text: its lines, their positions in pixels and the data each line
 * carries (the data of the style range at the line's start), with line colours painted behind
 * them. The rulers beside it (the {@link RulerBase} siblings) are measured and redrawn with it.
 */
public class EditorView {
  final StyledText styledText;
  /** Run once the text is disposed, or null. */
  @Nullable
  Runnable disposeCallback;

  @NotNull
  private final LineColors lineColors;
  private final EditorRedrawListener redrawListener = new EditorRedrawListener(this);
  /**
   * This stays false until the first resize, since line positions mean nothing before that.
   */
  private boolean ready;
  private boolean focused;
  /**
   * A value of -1 means no caret line is known, so no line is highlighted until the caret first
   * moves.
   */
  private int caretLine = -1;

  public EditorView(@NotNull Composite parent, int style, @NotNull LineColors lineColors) {
    this.lineColors = lineColors;
    styledText = new StyledText(parent, style);
    // Resize, dispose and focus events share one listener, which is also given the line colours.
    final EditorEventListener listener = new EditorEventListener(this, lineColors);
    styledText.addListener(SWT.Resize, listener);
    styledText.addListener(SWT.Dispose, listener);
    styledText.addListener(SWT.FocusIn, listener);
    styledText.addListener(SWT.FocusOut, listener);
    // Edits are reported the same way onResized reports a size change, so both take the same
    // redraw path.
    styledText.addListener(SWT.Modify, event -> redrawListener.onEditorChanged(this));
    // The current focus flag is passed back unchanged, so a caret move on its own can only report
    // a line change.
    styledText.addCaretListener(event -> setCaretLine(styledText.getLineAtOffset(event.caretOffset), true, focused));
    styledText.addLineBackgroundListener(event -> {
      final int line = styledText.getLineAtOffset(event.lineOffset);
      // The highlight is requested only for the caret line of a focused view, and every other line
      // gets its plain fill.
      event.lineBackground = lineColors.getFillColor(line, this, focused && line == caretLine);
    });
  }

  @NotNull
  public Control getControl() {
    return styledText;
  }

  @NotNull
  public Drawable getDrawable() {
    return styledText;
  }

  public Font getTextFont() {
    return styledText.getFont();
  }

  @NotNull
  public LineColors getLineColors() {
    return lineColors;
  }

  /** Whether the text is laid out and not disposed, so that its lines have positions. */
  public boolean isReady() {
    return ready && !styledText.isDisposed();
  }

  public int getLineCount() {
    return styledText.getLineCount();
  }

  /** The data of the style range at the line's start, or null for a line without. */
  @Nullable
  public Object getLineData(int line) {
    // Out-of-range lines return null instead of letting StyledText throw.
    if (line < 0 || line >= styledText.getLineCount()) {
      return null;
    }
    final int offset = styledText.getOffsetAtLine(line);
    // An empty last line starts at the character count, where no character and so no style range
    // exists. For example, text "ab\n" has three characters and its second line starts at offset
    // 3.
    if (offset >= styledText.getCharCount()) {
      return null;
    }
    final StyleRange range = styledText.getStyleRangeAtOffset(offset);
    return range != null ? range.data : null;
  }

  public int getLineOffset(int line) {
    return styledText.getOffsetAtLine(line);
  }

  /** The line's top in pixels, relative to the client area. */
  public int getLineTop(int line) {
    return styledText.getLinePixel(line);
  }

  /** The line's height in pixels, with the spacing below it where withSpacing. */
  public int getLineHeight(int line, boolean withSpacing) {
    // StyledText measures height by offset, so the line is first turned into its start offset.
    final int height = styledText.getLineHeight(styledText.getOffsetAtLine(line));
    return withSpacing ? height + styledText.getLineSpacing() : height;
  }

  public int getFirstVisibleLine() {
    return styledText.getTopIndex();
  }

  public int getLastVisibleLine() {
    // The last pixel row of the client area decides the line. For example, a client height of 100
    // gives row 99, and a zero height still gives row 0.
    final int bottom = Math.max(0, styledText.getClientArea().height - 1);
    // The clamp keeps the result a real line when the text ends above the bottom of the area.
    return Math.min(styledText.getLineIndex(bottom), styledText.getLineCount() - 1);
  }

  /** Measures the rulers beside the text again and lays them out with it. */
  public void updateLayout() {
    final Composite parent = styledText.getParent();
    for (Control sibling : parent.getChildren()) {
      if (sibling instanceof RulerBase) {
        ((RulerBase)sibling).computeWidth();
        sibling.redraw();
      }
    }
    // layout(true) drops cached sizes, so changed ruler widths take effect.
    parent.layout(true);
  }

  /** Shows the vertical scroll bar only where the lines don't fit. */
  public void updateScrollBars() {
    final ScrollBar bar = styledText.getVerticalBar();
    if (bar != null) {
      // getLinePixel is relative to the visible top, so the scrolled-off height is added back. For
      // example, 40 pixels scrolled and the end of the text at 160 give 200, which exceeds a
      // 150-pixel area and shows the bar.
      final int contentHeight = styledText.getLinePixel(styledText.getLineCount()) + styledText.getTopPixel();
      bar.setVisible(contentHeight > styledText.getClientArea().height);
    }
  }

  /** Updates the scroll bars and paints the text anew. */
  public void refresh() {
    updateScrollBars();
    styledText.redraw();
  }

  /** Called once the text got its size: its lines have positions from now on. */
  void onResized() {
    ready = true;
    redrawListener.onEditorChanged(this);
  }

  /**
   * Keeps the caret's line and whether the text has the focus, and tells the listeners of each
   * change where notify.
   */
  void setCaretLine(int line, boolean notify, boolean focused) {
    // Both changes are measured before the fields are overwritten. The fields are updated even
    // when notify is false, so a silent update still becomes the current state.
    final boolean lineChanged = line != caretLine;
    final boolean focusChanged = focused != this.focused;
    caretLine = line;
    this.focused = focused;
    if (notify && lineChanged) {
      redrawListener.onChange(EditorChange.CARET_LINE);
    }
    if (notify && focusChanged) {
      redrawListener.onStateChange(EditorState.FOCUSED, focused);
    }
  }
}
