/*
 * Builds an SWT composite of two or three text panes and keeps their change highlighting in step
 * with their text. Loading and refresh both run compare, which diffs each neighbouring pair of
 * panes with JGit's histogram algorithm under the panel's comparator. compare records per-line
 * changed flags and a change count on each Side. The flags drive the fill colour, scrolling to the
 * first change, and the line entries the panes hand out; jumpToChange and moveChange diff the
 * editable pair again on demand. As an OptionsVisitor, the panel exposes its sides as views and
 * models and pushes a change-count text to registered listeners.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text panes of a compare: two sides (a compare dialog) or three (the index editor: HEAD,
 * index and working tree), each under its title. The lines that differ from the neighbouring side
 * are filled with a colour, by the line comparator of the compare options; the index editor's
 * panes are arranged by its layout mode.
 */
public final class DiffPanel implements OptionsVisitor {
  /**
   * Fill colours by pane: the left pane gets REMOVED, a three-way center gets CHANGED and the
   * right pane gets ADDED, and each Side builds an SWT Color from its value.
   */
  private static final RGB REMOVED = new RGB(255, 221, 221);
  private static final RGB ADDED = new RGB(221, 255, 221);
  private static final RGB CHANGED = new RGB(255, 244, 204);

  @NotNull
  private final Composite control;
  @NotNull
  private final Side left;
  @Nullable
  private final Side center;
  @NotNull
  private final Side right;
  /**
   * Decides which lines count as equal in every diff the panel runs, including those behind
   * jumpToChange and moveChange.
   */
  @NotNull
  private final RawTextComparator comparator;
  /**
   * PaneLayout reads this on every layout pass, and getSettings hands it to the next panel; only a
   * three-sided panel looks at it.
   */
  @NotNull
  private LayoutMode layoutMode;
  /**
   * Callbacks registered through addOption; show runs all of them, in order, after each load.
   */
  private final List<Callback> options = new ArrayList<>();
  private final List<OptionTextListener> textListeners = new ArrayList<>();
  /**
   * Starts as true, so the option text shows the change count until setBinaryMatch(false) is
   * called.
   */
  private boolean binaryMatch = true;

  /**
   * The index editor's panel: with threeWay, HEAD, index and working tree; the settings are those
   * the last index editor left, or null for the default layout; its texts are in the font size of
   * the text settings.
   */
  public DiffPanel(@NotNull Composite parent, @Nullable DiffPanelSettings settings, boolean threeWay, @NotNull DiffOptions options,
                   @NotNull TextViewSettings textSettings, @Nullable Object configuration, @Nullable Repository gitRepository) {
    // The comparator comes from the compare options, unlike the two-sided constructor, which
    // always uses RawTextComparator.DEFAULT.
    this(parent, threeWay, ComparatorFactory.createComparator(options), settings);
    for (Side side : getSides()) {
      side.setFontSize(textSettings.getSize());
    }
  }

  /**
   * A compare dialog's panel of two sides, each editable as given, in the font size of the text
   * settings.
   */
  public DiffPanel(@NotNull Composite parent, boolean leftEditable, boolean rightEditable, @NotNull TextViewSettings textSettings,
                   @NotNull StyleScheme styles, @Nullable DiffPanelSettings settings) {
    // Always two panes; the editable flags are applied after the private constructor has built
    // them.
    this(parent, false, RawTextComparator.DEFAULT, settings);
    left.text.setEditable(leftEditable);
    right.text.setEditable(rightEditable);
    for (Side side : getSides()) {
      side.setFontSize(textSettings.getSize());
    }
  }

  private DiffPanel(@NotNull Composite parent, boolean threeWay, @NotNull RawTextComparator comparator, @Nullable DiffPanelSettings settings) {
    this.comparator = comparator;
    // Without saved settings, all panes start side by side.
    this.layoutMode = settings != null ? settings.getLayoutMode() : LayoutMode.ALL;
    control = new Composite(parent, SWT.NONE);
    // Pane placement is left entirely to PaneLayout, which reads left, center, right and
    // layoutMode from this panel.
    control.setLayout(new PaneLayout());
    left = new Side(control, REMOVED);
    // A null center is what marks a two-sided panel everywhere else in the class.
    center = threeWay ? new Side(control, CHANGED) : null;
    right = new Side(control, ADDED);
  }

  @NotNull
  public Control getControl() {
    return control;
  }

  /**
   * The settings the next panel of this kind starts with.
   */
  @NotNull
  public DiffPanelSettings getSettings() {
    // Only the layout mode carries over; titles, texts and font sizes do not.
    return new DiffPanelSettings(layoutMode);
  }

  public void setLeftTitle(String title) {
    left.setTitle(title);
  }

  public void setCenterTitle(String title) {
    if (center != null) {
      center.setTitle(title);
    }
  }

  public void setRightTitle(String title) {
    right.setTitle(title);
  }

  /**
   * Whether both sides are binary or both are text; when they are not, the option text says so.
   */
  public void setBinaryMatch(boolean binaryMatch) {
    this.binaryMatch = binaryMatch;
    // Pushes the new text to the listeners at once instead of waiting for the next load.
    updateOptionText();
  }

  /**
   * Shows the two documents of a compare; each side's changes are highlighted unless its mode is
   * NONE. With showNames the file names follow the titles.
   */
  public void setDocuments(@NotNull TextDocument leftDocument, @NotNull TextDocument rightDocument, @NotNull HighlightMode leftMode,
                           @NotNull HighlightMode rightMode, @NotNull ScrollMode scrollMode, boolean showNames,
                           @Nullable String leftName, @Nullable String rightName, @Nullable Runnable onShown) {
    // A null name, as when showNames is false, leaves the title exactly as setLeftTitle or
    // setRightTitle set it.
    left.setContent(leftDocument.getText(), leftMode != HighlightMode.NONE, showNames ? leftName : null);
    right.setContent(rightDocument.getText(), rightMode != HighlightMode.NONE, showNames ? rightName : null);
    show(scrollMode, onShown);
  }

  /**
   * Shows the three texts of the index editor, editable as the model says, and scrolls to the
   * first change where scrollToChange.
   */
  public void setModel(@NotNull DiffModel model, boolean scrollToChange, @Nullable Runnable onShown) {
    // Highlighting is always on here, unlike setDocuments, where each side's mode decides.
    left.setContent(model.leftText, true, model.leftName);
    left.text.setEditable(model.leftEditable);
    if (center != null) {
      center.setContent(model.centerText, true, model.centerName);
      center.text.setEditable(model.centerEditable);
    }
    right.setContent(model.rightText, true, model.rightName);
    right.text.setEditable(model.rightEditable);
    show(scrollToChange ? ScrollMode.TO_FIRST_CHANGE : ScrollMode.PRESERVE, onShown);
  }

  /**
   * Compares the sides again, as after an edit or a change of the text settings, keeping the
   * scroll position.
   */
  public void refresh() {
    // Rebuilds the changed flags before the editors repaint, so the fill colours match the current
    // text; unlike show, it neither scrolls nor runs the option callbacks.
    compare();
    for (Side side : getSides()) {
      side.editor.refresh();
    }
  }

  /**
   * How the index editor's panes are placed.
   */
  @NotNull
  public LayoutMode getLayoutMode() {
    return layoutMode;
  }

  /**
   * Places the index editor's panes anew.
   */
  public void setLayoutMode(@NotNull LayoutMode layoutMode) {
    this.layoutMode = layoutMode;
    // layout(true, true) flushes the cached sizes of all descendants and makes PaneLayout place
    // the panes again under the new mode.
    control.layout(true, true);
  }

  /**
   * The text of the left pane (HEAD in the index editor).
   */
  @NotNull
  public StyledTextContent getLeftDocument() {
    return left.text.getContent();
  }

  /**
   * The text of the middle pane (the index), or of the left one in a two-sided panel.
   */
  @NotNull
  public StyledTextContent getCenterDocument() {
    // A two-sided panel has no center, so this method, isCenterEditable, setDirty and the change
    // navigation all fall back to the left pane.
    return (center != null ? center : left).text.getContent();
  }

  /**
   * The text of the right pane (the working tree in the index editor).
   */
  @NotNull
  public StyledTextContent getRightDocument() {
    return right.text.getContent();
  }

  /**
   * Whether the middle pane (the index), or the left one in a two-sided panel, may be edited.
   */
  public boolean isCenterEditable() {
    return (center != null ? center : left).text.getEditable();
  }

  /**
   * Marks the text of the middle (or the right) pane as edited since it was loaded, or as saved.
   */
  public void setDirty(boolean centerSide, boolean dirty) {
    final Side side = centerSide ? (center != null ? center : left) : right;
    // Marking dirty drops the snapshot, so getChangeType reports MODIFIED even if the text is
    // later typed back. Marking clean snapshots the current text, so the pane reads NONE until the
    // next edit.
    side.loadedText = dirty ? null : side.text.getText();
  }

  /**
   * Puts the caret of the two editable panes (index and working tree, or left and right) at the
   * start of the next (forward) or the previous change between them.
   */
  public void jumpToChange(boolean forward) {
    final Side first = center != null ? center : left;
    // The caret is taken from the right pane only while it has focus; otherwise it is taken from
    // the first pane.
    final boolean onFirst = !right.text.isFocusControl();
    final int line = (onFirst ? first : right).text.getLineAtOffset((onFirst ? first : right).text.getCaretOffset());
    Edit target = null;
    // Diffs afresh on each call, with first as side A and right as side B, so each edit's begin is
    // read in the focused pane's own line numbers.
    for (Edit edit : diff(first, right)) {
      final int begin = onFirst ? edit.getBeginA() : edit.getBeginB();
      if (forward && begin > line) {
        target = edit;
        break;
      }
      if (!forward && begin < line) {
        target = edit;
      }
    }
    if (target != null) {
      // Both panes get the caret at the start of the change, each in its own line numbers.
      first.text.setSelection(first.getLineOffset(target.getBeginA()));
      right.text.setSelection(right.getLineOffset(target.getBeginB()));
    }
  }

  /**
   * Replaces the lines of the change at the caret in one editable pane by those of the other: to
   * the right pane (the working tree) or from it. Only an editable pane takes a change.
   */
  public void moveChange(boolean toRight) {
    final Side first = center != null ? center : left;
    final Side source = toRight ? first : right;
    final Side target = toRight ? right : first;
    // A read-only target makes the call a no-op before any diff is run.
    if (!target.text.getEditable()) {
      return;
    }
    final boolean onFirst = !right.text.isFocusControl();
    final int line = (onFirst ? first : right).text.getLineAtOffset((onFirst ? first : right).text.getCaretOffset());
    for (Edit edit : diff(first, right)) {
      final int begin = onFirst ? edit.getBeginA() : edit.getBeginB();
      final int end = onFirst ? edit.getEndA() : edit.getEndB();
      // An insertion has no lines on one side; the caret on the line where it goes selects it.
      if (begin <= line && (line < end || begin == end && line == begin)) {
        // Line numbers become offsets through getLineOffset, so an edit that ends after the last
        // line runs to the end of the text.
        final int sourceStart = source.getLineOffset(toRight ? edit.getBeginA() : edit.getBeginB());
        final int sourceEnd = source.getLineOffset(toRight ? edit.getEndA() : edit.getEndB());
        final int targetStart = target.getLineOffset(toRight ? edit.getBeginB() : edit.getBeginA());
        final int targetEnd = target.getLineOffset(toRight ? edit.getEndB() : edit.getEndA());
        // The target's lines for the change, line breaks included, are replaced by the source's;
        // when the target range is empty, the source lines are simply inserted at targetStart.
        target.text.replaceTextRange(targetStart, targetEnd - targetStart, source.text.getTextRange(sourceStart, sourceEnd - sourceStart));
        // The caret goes to the start of the moved lines, and the replacement fires Modify on the
        // target pane.
        target.text.setSelection(targetStart);
        return;
      }
      // Edits are scanned in order, so once one starts below the caret line no later edit can
      // contain it, and the call ends without a change.
      if (begin > line) {
        return;
      }
    }
  }

  @Override
  public TextView getLeftView() {
    return left;
  }

  @Override
  public TextView getRightView() {
    return right;
  }

  @Override
  public TextModel getLeftModel() {
    return left;
  }

  @Override
  public TextModel getRightModel() {
    return right;
  }

  @Override
  public void addOption(Callback option) {
    options.add(option);
  }

  @Override
  public void addTextListener(OptionTextListener listener) {
    textListeners.add(listener);
    // Sends the current text to every listener, the new one included, so it shows a value straight
    // away.
    updateOptionText();
  }

  @NotNull
  private List<Side> getSides() {
    return center != null ? Arrays.asList(left, center, right) : Arrays.asList(left, right);
  }

  private void show(@NotNull ScrollMode scrollMode, @Nullable Runnable onShown) {
    // compare must run first, because scrollToFirstChange, the editor refresh and the option
    // callbacks all read the changed flags it rebuilds.
    compare();
    for (Side side : getSides()) {
      if (scrollMode == ScrollMode.TO_FIRST_CHANGE) {
        side.scrollToFirstChange();
      }
      side.editor.refresh();
    }
    for (Callback option : options) {
      // The callbacks run after the panes are refreshed and before the option text is updated;
      // onShown runs last.
      option.run();
    }
    updateOptionText();
    if (onShown != null) {
      onShown.run();
    }
  }

  /**
   * Marks the changed lines of each neighbouring pair of sides: HEAD against index and index
   * against working tree, or left against right.
   */
  private void compare() {
    for (Side side : getSides()) {
      // The arrays are rebuilt at the current line counts, so flags from an earlier text never
      // linger after the number of lines changes.
      side.changed = new boolean[side.text.getLineCount()];
      side.changeCount = 0;
    }
    if (center != null) {
      // The center is marked by both pairs, so one of its lines is filled if it differs from
      // either HEAD or the working tree.
      mark(left, center);
      mark(center, right);
    }
    else {
      mark(left, right);
    }
  }

  private void mark(@NotNull Side a, @NotNull Side b) {
    final EditList edits = diff(a, b);
    for (Edit edit : edits) {
      // Edit ends are exclusive and Side.mark stops before the end, so an insertion marks nothing
      // on the side where it has no lines.
      a.mark(edit.getBeginA(), edit.getEndA());
      b.mark(edit.getBeginB(), edit.getEndB());
    }
    // The count is a maximum, not a sum: the center takes part in two pairs and keeps the larger
    // count, so 2 edits against HEAD and 5 against the working tree leave it at 5.
    a.changeCount = Math.max(a.changeCount, edits.size());
    b.changeCount = Math.max(b.changeCount, edits.size());
  }

  @NotNull
  private EditList diff(@NotNull Side a, @NotNull Side b) {
    // A new RawText is built from each pane's whole text, encoded as UTF-8, on every call, so each
    // diff sees the text as it is now.
    final RawText textA = new RawText(a.text.getText().getBytes(StandardCharsets.UTF_8));
    final RawText textB = new RawText(b.text.getText().getBytes(StandardCharsets.UTF_8));
    return DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(comparator, textA, textB);
  }

  private void updateOptionText() {
    final String text;
    if (!binaryMatch) {
      text = "Only one side is binary.";
    }
    else {
      // In three-way mode, left counts HEAD against the index and right counts the index against
      // the working tree, and the larger is shown; 2 and 5 give "5 changes".
      final int changes = center != null ? Math.max(left.changeCount, right.changeCount) : left.changeCount;
      // The singular is used only for exactly one: 0 gives "No changes" and 3 gives "3 changes".
      text = changes == 0 ? "No changes" : changes == 1 ? "1 change" : changes + " changes";
    }
    for (OptionTextListener listener : textListeners) {
      listener.setText(text);
    }
  }

  /**
   * Places the panes: all side by side, HEAD and index, index and working tree, or HEAD and working
   * tree above the index.
   */
  private final class PaneLayout extends Layout {
    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
      // Asks for 600 by 400 pixels when the parent gives no size hint.
      return new Point(wHint != SWT.DEFAULT ? wHint : 600, hHint != SWT.DEFAULT ? hHint : 400);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
      final Rectangle area = composite.getClientArea();
      if (center == null) {
        // An odd width gives the extra pixel to the right pane: a width of 101 splits into 50 and
        // 51.
        place(left, area.x, area.y, area.width / 2, area.height);
        place(right, area.x + area.width / 2, area.y, area.width - area.width / 2, area.height);
        return;
      }
      // Three-way widths use integer thirds, with the remainder on the right pane: a width of 100
      // gives 33, 33 and 34.
      final int third = area.width / 3;
      final int half = area.width / 2;
      switch (layoutMode) {
        case LEFT_MERGE:
          place(left, area.x, area.y, half, area.height);
          place(center, area.x + half, area.y, area.width - half, area.height);
          // The hidden pane stays created and keeps its text, and place makes it visible again
          // when a later mode brings it back.
          right.composite.setVisible(false);
          break;
        case RIGHT_MERGE:
          left.composite.setVisible(false);
          place(center, area.x, area.y, half, area.height);
          place(right, area.x + half, area.y, area.width - half, area.height);
          break;
        case LEFT_RIGHT_ABOVE_MERGE:
          // HEAD and the working tree share the top half, and the index spans the full width below
          // with the remaining height; a height of 301 gives 150 above and 151 below.
          final int top = area.height / 2;
          place(left, area.x, area.y, half, top);
          place(right, area.x + half, area.y, area.width - half, top);
          place(center, area.x, area.y + top, area.width, area.height - top);
          break;
        default:
          place(left, area.x, area.y, third, area.height);
          place(center, area.x + third, area.y, third, area.height);
          place(right, area.x + 2 * third, area.y, area.width - 2 * third, area.height);
          break;
      }
    }

    private void place(@NotNull Side side, int x, int y, int width, int height) {
      // Every placed pane is made visible, which undoes a hide from an earlier mode.
      side.composite.setVisible(true);
      side.composite.setBounds(x, y, width, height);
    }
  }

  /**
   * One pane: its title and its text, whose changed lines are filled with the pane's colour.
   */
  private final class Side implements TextView, TextModel, LineColors {
    @NotNull
    final Composite composite;
    @NotNull
    final Label title;
    @NotNull
    final EditorView editor;
    @NotNull
    final StyledText text;
    @NotNull
    private final Color fill;
    /**
     * An anonymous subclass bound to this pane's editor; getLayoutIndex rebuilds it on every
     * request.
     */
    @NotNull
    private final LineLayoutIndex layoutIndex;
    /**
     * Set only once setFontSize has run, and kept so that dispose can release it.
     */
    @Nullable
    private Font font;
    @NotNull
    private String titleText = "";
    /** The text as loaded or last saved; null once it is marked as edited. */
    @Nullable
    private String loadedText = "";
    /**
     * When false, getFillColor returns no fill, even for changed lines.
     */
    private boolean highlighted = true;
    /**
     * One flag per text line, rebuilt by compare. It is empty until the first compare, so every
     * read checks the index against its length.
     */
    boolean[] changed = new boolean[0];
    /**
     * The number of edits from the pair comparisons this pane took part in; for the center, it is
     * the larger of the two.
     */
    int changeCount;

    Side(@NotNull Composite parent, @NotNull RGB color) {
      composite = new Composite(parent, SWT.NONE);
      final GridLayout layout = new GridLayout(1, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      composite.setLayout(layout);
      title = new Label(composite, SWT.NONE);
      title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      // The pane owns this Color and releases it in dispose.
      fill = new Color(parent.getDisplay(), color);
      editor = new EditorView(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER, this);
      text = (StyledText)editor.getControl();
      text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      // Every text change, including the setText in setContent and the replacement done by
      // moveChange, calls refresh.
      text.addListener(SWT.Modify, event -> refresh());
      layoutIndex = new LineLayoutIndex() {
      };
      layoutIndex.setModel(editor);
    }

    void setTitle(String title) {
      // A null title is stored as empty text, so setContent can still append a name to it.
      titleText = title != null ? title : "";
      this.title.setText(titleText);
    }

    void setContent(@Nullable String content, boolean highlighted, @Nullable String name) {
      this.highlighted = highlighted;
      // The snapshot is taken before setText, so getChangeType reads NONE right after loading;
      // null content loads as empty text.
      loadedText = content != null ? content : "";
      text.setText(loadedText);
      // Example: the title "Index" with the name "a.txt" shows "Index - a.txt", while a null or
      // empty name shows "Index" alone.
      title.setText(name != null && !name.isEmpty() ? titleText + " - " + name : titleText);
      title.setToolTipText(name);
      composite.layout(true);
    }

    /**
     * The offset where the line starts; a line past the last one starts at the end of the text.
     */
    int getLineOffset(int line) {
      return line < text.getLineCount() ? text.getOffsetAtLine(line) : text.getCharCount();
    }

    void scrollToFirstChange() {
      for (int line = 0; line < changed.length; line++) {
        if (changed[line]) {
          text.setTopIndex(Math.max(0, line - 3));
          return;
        }
      }
    }

    void setFontSize(int size) {
      // Changes the height in the font data of the current font, then builds a new Font from that
      // data.
      final FontData[] data = text.getFont().getFontData();
      for (FontData fontData : data) {
        fontData.setHeight(size);
      }
      font = new Font(text.getDisplay(), data);
      text.setFont(font);
    }

    void mark(int begin, int end) {
      // end is exclusive and clipped to the flags array, so a range past the end of the text marks
      // only existing lines.
      for (int line = begin; line < end && line < changed.length; line++) {
        changed[line] = true;
      }
    }

    @Override
    public Color getFillColor(int line, EditorView editor, boolean selected) {
      // null means no fill; a line beyond the flags array, as after an edit and before the next
      // compare, is never filled.
      return highlighted && line < changed.length && changed[line] ? fill : null;
    }

    @Override
    public Color getLineColor(int line, EditorView editor, boolean selected) {
      return null;
    }

    @Override
    public void dispose() {
      fill.dispose();
      if (font != null) {
        font.dispose();
      }
    }

    @NotNull
    @Override
    public LineLayoutIndex getLayoutIndex() {
      // Rebuilt before every return, so it reflects the current text.
      layoutIndex.rebuild();
      return layoutIndex;
    }

    /**
     * The lines of the text, each as a diff line: changed lines are marked removed on the left
     * side and added on the others.
     */
    @NotNull
    @Override
    public Collection<LineEntry> getLines() {
      final List<DiffLine> lines = new ArrayList<>();
      final List<LineEntry> entries = new ArrayList<>();
      // Only the left pane uses '-'; the center and the right pane both use '+'.
      final char marker = this == left ? '-' : '+';
      for (int i = 0; i < text.getLineCount(); i++) {
        final boolean lineChanged = i < changed.length && changed[i];
        // Example: a changed left line "foo" becomes DiffLine("-foo"), which is old but not new;
        // an unchanged line becomes " foo", which is both.
        entries.add(new LineEntry<>(new DiffLine((lineChanged ? marker : ' ') + text.getLine(i)), lines));
      }
      return entries;
    }

    @NotNull
    @Override
    public ChangeType getChangeType() {
      // NONE only while a snapshot exists and equals the current text; after setDirty(true) the
      // snapshot is null and the pane reads MODIFIED.
      return loadedText != null && text.getText().equals(loadedText) ? ChangeType.NONE : ChangeType.MODIFIED;
    }

    @Override
    public boolean isActive() {
      return text.isFocusControl();
    }

    @Override
    public boolean isSelectionEnabled() {
      return !text.isDisposed() && text.isEnabled();
    }

    @Nullable
    @Override
    public String getSelectedText() {
      final String selection = text.getSelectionText();
      // An empty selection is reported as null rather than as an empty string.
      return selection.isEmpty() ? null : selection;
    }

    @Nullable
    @Override
    public Point getSelectionLocation() {
      if (text.getSelectionCount() == 0) {
        return null;
      }
      final Point location = text.getLocationAtOffset(text.getSelection().x);
      // Returns display coordinates of the selection's start, moved down by one line height to sit
      // just under its first line.
      return text.toDisplay(location.x, location.y + text.getLineHeight());
    }

    @Override
    public int lineToY(int line, boolean top) {
      final int y = text.getLinePixel(line);
      // For the bottom edge, the line's height is added; the line is clamped to the last one for
      // that lookup, so a line past the end uses the last line's height.
      return top ? y : y + text.getLineHeight(text.getOffsetAtLine(Math.min(line, text.getLineCount() - 1)));
    }

    @Override
    public Control getControl() {
      return text;
    }
  }
}
