/*
 * A builder for an SWT table layout. Callers declare row and column tracks, then place controls,
 * and each control gets a Cell as its layout data. Declaring and placing only record state in the
 * rows and columns lists and in the Cells; nothing is measured until SWT asks the inner
 * TableLayout for a size or a layout pass. At that point sizes() gives each track the largest
 * preference among the controls it holds alone, widens one track for each spanning control, and
 * shares the spare room among the growing tracks. offsets() then adds the gaps or spacing that
 * before() works out. The many public aliases all lead into a few private methods, so changing one
 * of those changes every alias.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the children of one composite in a table of rows and columns. Rows and columns are
 * declared in order (sized to their content, filling the spare room, or fixed gaps), and each
 * control is placed at a row and column, optionally spanning several of them:
 * {@code add(control, row, column[, rowSpan, columnSpan][, fillX, top, grabX, fillY])}.
 * Cells that are placed beyond the declared tracks get content-sized tracks of their own.
 * <p>
 * Besides the declarations, the helper keeps a row and a column cursor for callers that build a
 * form row by row: the row methods that answer an int give the row to place into. Gaps count only
 * between content, so a gap before the first or after the last used track takes no room.
 */
public final class GridLayoutHelper {

  /**
   * CONTENT tracks are sized by their controls. FILL tracks also take a share of the spare room.
   * GAP tracks hold no controls and only add their size between content tracks.
   */
  private static final int CONTENT = 0;
  private static final int FILL = 1;
  private static final int GAP = 2;

  /**
   * Pixel sizes: the gap widths, the first-column indent, the outer margin applied on each side,
   * and the default spacing between two used tracks that have no gap between them.
   */
  private static final int SMALL_GAP = 4;
  private static final int NORMAL_GAP = 8;
  private static final int LARGE_GAP = 16;
  private static final int INDENT = 20;
  private static final int MARGIN = 10;
  private static final int SPACING = 5;

  /**
   * Vertical placement only. Horizontal filling is a separate flag, Cell.fillX.
   */
  private static final int ALIGN_FILL = 0;
  private static final int ALIGN_TOP = 1;
  private static final int ALIGN_CENTER = 2;

  /** One row or column: its kind, the fixed size of a gap, and a minimum size. */
  private static final class Track {
    /**
     * Not final, because fillRow, setColumns and growColumn turn an existing track into FILL.
     */
    int kind;
    /**
     * Read only for GAP tracks. Every other track is created with 0 here.
     */
    final int size;
    /**
     * This is the starting size in sizes(). A positive minimum also makes before() treat the track
     * as content even when no control sits in it.
     */
    int minimum;
    /**
     * Null when the track is not grouped. A grouped track takes the group's size after all grouped
     * tracks of a pass have reported theirs.
     */
    SizeGroup group;
    /** Gives the filling tracks the room they lack for their content (a page's main view, above its notifications). */
    boolean yields;

    Track(int kind, int size) {
      this.kind = kind;
      this.size = size;
    }
  }

  /** Where a control sits, held as its layout data. */
  private static final class Cell {
    final int row;
    final int column;
    final int rowSpan;
    final int columnSpan;
    final boolean fillX;
    final boolean grabX;
    final int verticalAlignment;
    /**
     * Pixels added to the control's x and to its horizontal preference. put sets this only for
     * column 0.
     */
    final int indent;
    /** The helper that placed the control. */
    GridLayoutHelper owner;

    Cell(int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean grabX, int verticalAlignment, int indent) {
      this.row = row;
      this.column = column;
      // A span of zero or less acts as 1, so a control always covers at least its own cell.
      this.rowSpan = Math.max(1, rowSpan);
      this.columnSpan = Math.max(1, columnSpan);
      this.fillX = fillX;
      this.grabX = grabX;
      this.verticalAlignment = verticalAlignment;
      this.indent = indent;
    }
  }

  /**
   * The composite is fixed for the helper's life. Nested controls move to a child composite, but
   * this field keeps the original.
   */
  private final Composite composite;
  /**
   * These lists grow through declarations and through track() whenever a placed cell reaches past
   * the last declared track.
   */
  private final List<Track> rows = new ArrayList<>();
  private final List<Track> columns = new ArrayList<>();
  /**
   * The cursors start at -1, so the first nextRow() or nextColumn() answers 0.
   */
  private int row = -1;
  private int column = -1;
  /**
   * Starts at 0. create(..., true), setDefaults(), reset() and margins() set it to MARGIN.
   */
  private int margin;
  private int spacing = SPACING;
  /**
   * With growColumns true and growRows false, the last used column takes the spare width when
   * there is no FILL column and no grabbing cell. Rows do so only after expand() or expandRows().
   */
  private boolean growColumns = true;
  private boolean growRows;
  /**
   * Once on, it stays on for every later put.
   */
  private boolean spanAll;
  /**
   * These defaults are read only by the five-argument put. The explicit-flag overloads ignore
   * them.
   */
  private boolean defaultFillX = true;
  private int defaultVerticalAlignment = ALIGN_FILL;
  /**
   * Stays in effect for later rows until unindent() or reset().
   */
  private int indent;

  public GridLayoutHelper(@NotNull Composite composite) {
    this.composite = composite;
    // Installs the layout at once, replacing whatever layout the composite had. Another helper
    // later built on the same composite replaces this one in turn.
    composite.setLayout(new TableLayout());
  }

  // ---- creation

  @NotNull
  public static GridLayoutHelper create(@NotNull Composite composite) {
    return new GridLayoutHelper(composite);
  }

  /** A helper whose composite has dialog margins, or none. */
  @NotNull
  public static GridLayoutHelper create(@NotNull Composite composite, boolean margins) {
    GridLayoutHelper helper = new GridLayoutHelper(composite);
    // The default margin is 0, so only margins == true changes it here.
    helper.margin = margins ? MARGIN : 0;
    return helper;
  }

  @NotNull
  public static GridLayoutHelper of(@NotNull Composite composite) {
    return create(composite);
  }

  @NotNull
  public static GridLayoutHelper forComposite(@NotNull Composite composite) {
    return create(composite);
  }

  @NotNull
  public static GridLayoutHelper attach(@NotNull Composite composite) {
    return create(composite);
  }

  /** Makes the control (or the control of a field) the only content of its parent, filling it. */
  public static void fill(@NotNull Object item) {
    Control control = controlOf(item);
    // Builds a new helper on the parent with one FILL column and one FILL row and places the
    // control at 0,0. The control thus takes the whole client area, with no margin, and the
    // parent's previous layout is replaced.
    fillParent(control, control.getParent());
  }

  public static void layout(@NotNull Object item) {
    fill(item);
  }

  public static void apply(@NotNull Object item) {
    fill(item);
  }

  public static void applyLayout(@NotNull Object item) {
    fill(item);
  }

  /** Puts the panel that another helper built into the given parent, filling it. */
  public static void layout(@NotNull GridLayoutHelper panel, @NotNull Composite parent) {
    fillParent(panel.getComposite(), parent);
  }

  private static void fillParent(@NotNull Control control, @NotNull Composite parent) {
    GridLayoutHelper helper = new GridLayoutHelper(parent);
    helper.addFillColumn();
    helper.addFillRow();
    // The new helper is not kept. Its layout object stays reachable from the parent and goes on
    // reading this helper's tracks.
    helper.add(control, 0, 0);
  }

  @NotNull
  public Composite getComposite() {
    return composite;
  }

  // ---- placing controls

  public void add(@NotNull Object item, int row, int column) {
    put(item, row, column, 1, 1);
  }

  public void add(@NotNull Object item, int row, int column, int rowSpan, int columnSpan) {
    put(item, row, column, rowSpan, columnSpan);
  }

  public void add(@NotNull Object item, int row, int column, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    put(item, row, column, 1, 1, fillX, top, grabX, fillY);
  }

  public void add(@NotNull Object item, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    put(item, row, column, rowSpan, columnSpan, fillX, top, grabX, fillY);
  }

  public void place(@NotNull Object item, int row, int column) {
    put(item, row, column, 1, 1);
  }

  public void place(@NotNull Object item, int row, int column, int rowSpan, int columnSpan) {
    put(item, row, column, rowSpan, columnSpan);
  }

  public void place(@NotNull Object item, int row, int column, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    put(item, row, column, 1, 1, fillX, top, grabX, fillY);
  }

  public void place(@NotNull Object item, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    put(item, row, column, rowSpan, columnSpan, fillX, top, grabX, fillY);
  }

  public void addControl(@NotNull Object item, int row, int column) {
    put(item, row, column, 1, 1);
  }

  public void addControl(@NotNull Object item, int row, int column, int rowSpan, int columnSpan) {
    put(item, row, column, rowSpan, columnSpan);
  }

  public void addControl(@NotNull Object item, int row, int column, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    put(item, row, column, 1, 1, fillX, top, grabX, fillY);
  }

  public void addCell(@NotNull Object item, int row, int column) {
    put(item, row, column, 1, 1);
  }

  public void addCell(@NotNull Object item, int row, int column, int rowSpan, int columnSpan) {
    put(item, row, column, rowSpan, columnSpan);
  }

  public void addField(@NotNull Object item, int row, int column) {
    put(item, row, column, 1, 1);
  }

  public void placeField(@NotNull Object item, int row, int column) {
    put(item, row, column, 1, 1);
  }

  public void placeControl(@NotNull Object item, int row, int column) {
    put(item, row, column, 1, 1);
  }

  public void attach(@NotNull Object item, int row, int column) {
    put(item, row, column, 1, 1);
  }

  /** Places the item at its natural width, at the top of its cell. */
  public void addAligned(@NotNull Object item, int row, int column) {
    put(item, row, column, 1, 1, false, true, false, false);
  }

  public void addAligned(@NotNull Object item, int row, int column, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    put(item, row, column, 1, 1, fillX, top, grabX, fillY);
  }

  public void addSpanning(@NotNull Object item, int row, int column, int rowSpan, int columnSpan) {
    put(item, row, column, rowSpan, columnSpan);
  }

  public void addSpanning(@NotNull Object item, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    put(item, row, column, rowSpan, columnSpan, fillX, top, grabX, fillY);
  }

  public void addSpanningAligned(@NotNull Object item, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    put(item, row, column, rowSpan, columnSpan, fillX, top, grabX, fillY);
  }

  public void addGrabbing(@NotNull Object item, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    put(item, row, column, rowSpan, columnSpan, fillX, top, grabX, fillY);
  }

  public void placeSpanning(@NotNull Object item, int row, int column, int rowSpan, int columnSpan) {
    put(item, row, column, rowSpan, columnSpan);
  }

  public void placeSpanned(@NotNull Object item, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    put(item, row, column, rowSpan, columnSpan, fillX, top, grabX, fillY);
  }

  public void placeSpannedDefault(@NotNull Object item, int row, int column, int rowSpan, int columnSpan) {
    put(item, row, column, rowSpan, columnSpan);
  }

  /** A label with the given text, placed in the cell. */
  public void addLabel(@NotNull String text, int row, int column, int rowSpan, int columnSpan) {
    put(text, row, column, rowSpan, columnSpan);
  }

  /** Places the label that a field handed over to cell in the given column of the current row. */
  public void setRowLabel(int column, @NotNull LabelCell cell) {
    put(cell.getControl(), currentRow(), column, 1, 1);
  }

  public void addRow(@NotNull Object item, int row, int column, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    put(item, row, column, 1, 1, fillX, top, grabX, fillY);
  }

  private void put(@NotNull Object item, int row, int column, int rowSpan, int columnSpan) {
    // grabX is always false here. fillY is true only under the fill default and top only under the
    // top default, so alignTop() gives top placement and align() restores filling.
    put(item, row, column, rowSpan, columnSpan, defaultFillX, defaultVerticalAlignment == ALIGN_TOP, false, defaultVerticalAlignment == ALIGN_FILL);
  }

  /**
   * fillX and grabX widen the control to its cells, grabX also lets the last spanned column take
   * spare width; fillY stretches it to its rows, else top puts it at their top, else it is centred.
   */
  private void put(@NotNull Object item, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean top, boolean grabX, boolean fillY) {
    // A String becomes a new wrapping Label. A helper built on this same composite is first moved
    // into a child composite of its own. Anything else goes through controlOf.
    Control control = item instanceof String ? createLabel((String)item)
                      : item instanceof GridLayoutHelper && ((GridLayoutHelper)item).composite == composite ? ((GridLayoutHelper)item).nest() : controlOf(item);
    // Both helpers' constructors set a layout on this composite. Reinstalling one of this helper
    // lets this helper's tracks govern the composite, while the nested helper now lays out its own
    // child composite.
    if (item instanceof GridLayoutHelper && ((GridLayoutHelper)item).composite == composite) {
      composite.setLayout(new TableLayout());
    }
    // Negative positions are clamped to 0.
    row = Math.max(0, row);
    column = Math.max(0, column);
    // For example, with 3 declared columns, column 1 and span 1, spanAll makes the span max(1, 2)
    // = 2, reaching column 2. Columns declared later are not reached.
    int span = spanAll ? Math.max(columnSpan, columns.size() - column) : columnSpan;
    // fillY wins over top. With neither set, the control is centred.
    int alignment = fillY ? ALIGN_FILL : top ? ALIGN_TOP : ALIGN_CENTER;
    // grabX implies fillX. The indent applies only in column 0.
    Cell cell = new Cell(row, column, rowSpan, span, fillX || grabX, grabX, alignment, column == 0 ? indent : 0);
    cell.owner = this;
    // The Cell is the control's layout data, which is how cells(), used() and sizes() later find
    // its position.
    control.setLayoutData(cell);
    // The tracks are created at once, so the counts include the cell. For example, row 2 with
    // rowSpan 2 makes sure rows 0 to 3 exist.
    track(rows, row + Math.max(1, rowSpan) - 1);
    track(columns, column + Math.max(1, span) - 1);
  }

  /**
   * A helper that laid out controls of the composite it is placed into, as a part of a form, gets a
   * composite of its own in that cell, holding its controls, so that the two tables don't overlap.
   */
  @NotNull
  private Composite nest() {
    Composite nested = new Composite(composite, SWT.NONE);
    // Children of the composite are moved only when their Cell names this helper as owner.
    // Controls of other helpers stay where they are.
    for (Control child : composite.getChildren()) {
      if (child.getLayoutData() instanceof Cell && ((Cell)child.getLayoutData()).owner == this) {
        child.setParent(nested);
      }
    }
    // The layout is a TableLayout of this helper, so its tracks and the moved Cells go on placing
    // those controls inside the child composite.
    nested.setLayout(new TableLayout());
    return nested;
  }

  @NotNull
  private Label createLabel(@NotNull String text) {
    // SWT.WRAP lets the label wrap when it is measured at a given width, which preferred() does
    // for fillX cells.
    Label label = new Label(composite, SWT.WRAP);
    label.setText(text);
    return label;
  }

  /** The control of an item: a control itself, a helper's composite, or a field's getControl(). */
  @NotNull
  private static Control controlOf(@NotNull Object item) {
    // A helper answers its composite. Only put nests a helper that shares the composite.
    if (item instanceof Control) {
      return (Control)item;
    }
    if (item instanceof GridLayoutHelper) {
      return ((GridLayoutHelper)item).getComposite();
    }
    try {
      // Only a public no-argument getControl is found. A missing method, a call that throws, or a
      // result that is not a Control all become IllegalArgumentException carrying the class name.
      Method getter = item.getClass().getMethod("getControl");
      return (Control)getter.invoke(item);
    }
    catch (ReflectiveOperationException | ClassCastException e) {
      throw new IllegalArgumentException("Not a control and without getControl(): " + item.getClass().getName(), e);
    }
  }

  // ---- rows

  private static Track track(@NotNull List<Track> tracks, int index) {
    // Fills the list with empty CONTENT tracks up to index. For example, 2 tracks and index 4 adds
    // tracks 2, 3 and 4.
    while (tracks.size() <= index) {
      tracks.add(new Track(CONTENT, 0));
    }
    return tracks.get(index);
  }

  private int appendRow(int kind) {
    // The cursor moves onto the new row, and that row is answered for placing.
    rows.add(new Track(kind, 0));
    row = rows.size() - 1;
    return row;
  }

  /** A gap row; the row cursor moves to the row after it. */
  private void gapRow(int size) {
    rows.add(new Track(GAP, size));
    // The cursor moves to the index just past the gap, and no row exists there yet. currentRow()
    // then creates that row. nextRow() goes one further and leaves an empty row, which takes no
    // room.
    row = rows.size();
  }

  public int addRow() {
    return appendRow(CONTENT);
  }

  public int addDefaultRow() {
    return appendRow(CONTENT);
  }

  public int row() {
    return appendRow(CONTENT);
  }

  public int top() {
    appendRow(CONTENT);
    // A yielding row gives its height to any growing track that got less than its content. When a
    // window is too small, the filling view keeps its content size, and this row shrinks, down to
    // 0.
    rows.get(row).yields = true;
    return row;
  }

  public int bottom() {
    return appendRow(CONTENT);
  }

  public int addFillRow() {
    return appendRow(FILL);
  }

  public int middle() {
    return appendRow(FILL);
  }

  public int fill() {
    return appendRow(FILL);
  }

  public int addFill() {
    return appendRow(FILL);
  }

  /** A row at least height pixels high. */
  public int addSizedRow(int height) {
    int index = appendRow(CONTENT);
    // The minimum counts even if nothing is placed in the row, so the row always takes at least
    // height pixels.
    rows.get(index).minimum = height;
    return index;
  }

  /** The column takes the width of the widest column of its size group, so that forms sharing the group line up. */
  public void addGroup(int column, @NotNull SizeGroup group) {
    // track() creates the column if it is not declared yet, so a group can be set before the
    // column is declared.
    track(columns, column).group = group;
  }

  /** A row at least height pixels high and as high as the highest row of its size group. */
  public int addAlignedRow(int height, @NotNull SizeGroup group) {
    int index = addSizedRow(height);
    // The group is shared across rows. The row's final height comes from the group after every
    // grouped row of the pass has reported.
    rows.get(index).group = group;
    return index;
  }

  /** A row at least height pixels high, or as high as the row data asks where that is more. */
  public int addRow(int height, @NotNull RowData data) {
    // RowData.height is SWT.DEFAULT (-1) when unset, so max then keeps height.
    return addSizedRow(Math.max(height, data.height));
  }

  public int fieldStyle(int height) {
    return addSizedRow(height);
  }

  /** Moves the row cursor to the next row and answers it. */
  public int nextRow() {
    // From -1 this moves to 0. track() creates the row and any rows skipped before it, and those
    // rows take no room while empty.
    row = Math.max(0, row + 1);
    track(rows, row);
    return row;
  }

  public int newRow() {
    return nextRow();
  }

  public int endRow() {
    return nextRow();
  }

  public int nextLine() {
    return nextRow();
  }

  public int beginRow() {
    return nextRow();
  }

  public int startRow() {
    return nextRow();
  }

  public int beginRows() {
    return nextRow();
  }

  public int finishRow() {
    return nextRow();
  }

  public int endRows() {
    return nextRow();
  }

  public int getNextRow() {
    return nextRow();
  }

  public int spanRow() {
    return nextRow();
  }

  /** The next row, with the following controls in the first column indented. */
  public int nextRowIndented() {
    // The indent remains for all following first-column controls, not just this row's, until
    // unindent().
    indent = INDENT;
    return nextRow();
  }

  /** The row the cursor is on. */
  public int currentRow() {
    // A cursor of -1 becomes 0, and the row is created if it does not exist yet.
    row = Math.max(0, row);
    track(rows, row);
    return row;
  }

  public int getRow() {
    return currentRow();
  }

  public int column() {
    return currentRow();
  }

  public int labelColumn() {
    return currentRow();
  }

  public int labelAlign() {
    return currentRow();
  }

  public int labelStyle() {
    return currentRow();
  }

  public int labelPosition() {
    return currentRow();
  }

  public int defaultAlign() {
    return currentRow();
  }

  public int defaultAlignment() {
    return currentRow();
  }

  public int defaultColumn() {
    return currentRow();
  }

  public int fieldColumn() {
    return currentRow();
  }

  public int fieldAlign() {
    return currentRow();
  }

  public int fieldPosition() {
    return currentRow();
  }

  public int fieldStyle() {
    return currentRow();
  }

  public int fillAlign() {
    return currentRow();
  }

  public int fillStyle() {
    return currentRow();
  }

  public int fillLeft() {
    return currentRow();
  }

  public int fillRight() {
    return currentRow();
  }

  public int fillHorizontal() {
    return currentRow();
  }

  public int tableColumn() {
    return currentRow();
  }

  public int wideColumn() {
    return currentRow();
  }

  /** The current row, with the last column at least width pixels wide. */
  public int wideColumn(int width) {
    // This sets the minimum of the last declared column. With no columns, it creates column 0.
    setMinWidth(width);
    return currentRow();
  }

  /** The current row, which takes the spare height. */
  public int fillAll() {
    return fillRow();
  }

  public int getRowCount() {
    return rows.size();
  }

  /** Lets the current row take the spare height. */
  public int fillRow() {
    int index = currentRow();
    // Turns the row into FILL even if it was declared as content or sized. A gap row reached by
    // the cursor would also become FILL.
    rows.get(index).kind = FILL;
    return index;
  }

  public void growRow() {
    fillRow();
  }

  public void grow() {
    fillRow();
  }

  public void stretch() {
    fillRow();
  }

  public void fillVertical() {
    fillRow();
  }

  public void fillHeight() {
    fillRow();
  }

  public void setVerticalFill() {
    fillRow();
  }

  public void addGapRow() {
    gapRow(NORMAL_GAP);
  }

  public void addGap() {
    gapRow(NORMAL_GAP);
  }

  public void addRowGap() {
    gapRow(NORMAL_GAP);
  }

  public void rowGap() {
    gapRow(NORMAL_GAP);
  }

  /** A gap row of size pixels. */
  public void rowGap(int size) {
    gapRow(size);
  }

  public void gap() {
    gapRow(NORMAL_GAP);
  }

  public void spacer() {
    gapRow(NORMAL_GAP);
  }

  public void addSpacer() {
    gapRow(NORMAL_GAP);
  }

  public void addSpacing() {
    gapRow(NORMAL_GAP);
  }

  public void addSpacingRow() {
    gapRow(NORMAL_GAP);
  }

  public void spacing() {
    gapRow(NORMAL_GAP);
  }

  public void separator() {
    gapRow(NORMAL_GAP);
  }

  public void addSeparator() {
    gapRow(NORMAL_GAP);
  }

  public void separate() {
    gapRow(NORMAL_GAP);
  }

  public void addLineGap() {
    gapRow(NORMAL_GAP);
  }

  public void addFiller() {
    gapRow(NORMAL_GAP);
  }

  public void beginGroup() {
    gapRow(NORMAL_GAP);
  }

  public void beginSubGroup() {
    gapRow(NORMAL_GAP);
  }

  public void endGroup() {
    gapRow(NORMAL_GAP);
  }

  public void nextGroup() {
    gapRow(NORMAL_GAP);
  }

  public void addSmallGap() {
    gapRow(SMALL_GAP);
  }

  public void addSmallGapRow() {
    gapRow(SMALL_GAP);
  }

  public void addSmallRowGap() {
    gapRow(SMALL_GAP);
  }

  public void addLargeGap() {
    gapRow(LARGE_GAP);
  }

  public void addSectionGap() {
    gapRow(LARGE_GAP);
  }

  public void spacerLarge() {
    gapRow(LARGE_GAP);
  }

  public void beginSection() {
    gapRow(LARGE_GAP);
  }

  public void startSection() {
    gapRow(LARGE_GAP);
  }

  public void endSection() {
    gapRow(LARGE_GAP);
  }

  public void nextSection() {
    gapRow(LARGE_GAP);
  }

  public void newSection() {
    gapRow(LARGE_GAP);
  }

  // ---- columns

  private int appendColumn(int kind) {
    columns.add(new Track(kind, 0));
    // The cursor moves onto the new column, which is answered.
    column = columns.size() - 1;
    return column;
  }

  private void gapColumn(int size) {
    columns.add(new Track(GAP, size));
    // As with gap rows, the cursor moves to the index just past the gap, which does not exist
    // until a control is placed there.
    column = columns.size();
  }

  public int addColumn() {
    return appendColumn(CONTENT);
  }

  public void addDefaultColumn() {
    appendColumn(CONTENT);
  }

  public void addFixedColumn() {
    appendColumn(CONTENT);
  }

  public void addLabelColumn() {
    appendColumn(CONTENT);
  }

  public void addFieldColumn() {
    appendColumn(CONTENT);
  }

  public void addNarrowColumn() {
    appendColumn(CONTENT);
  }

  public void addTrailingColumn() {
    appendColumn(CONTENT);
  }

  public void newColumn() {
    appendColumn(CONTENT);
  }

  public void addFillColumn() {
    appendColumn(FILL);
  }

  public void addFillingColumn() {
    appendColumn(FILL);
  }

  public void addGrabColumn() {
    appendColumn(FILL);
  }

  public int addGrowingColumn() {
    return appendColumn(FILL);
  }

  /** A single column that takes the whole width. */
  public void singleColumn() {
    appendColumn(FILL);
  }

  public void oneColumn() {
    appendColumn(FILL);
  }

  public void addGapColumn() {
    gapColumn(NORMAL_GAP);
  }

  public void addColumnGap() {
    gapColumn(NORMAL_GAP);
  }

  public void gapColumn() {
    gapColumn(NORMAL_GAP);
  }

  public void columnGap() {
    gapColumn(NORMAL_GAP);
  }

  /** A gap column of size pixels. */
  public void columnGap(int size) {
    gapColumn(size);
  }

  public void addWideGapColumn() {
    gapColumn(LARGE_GAP);
  }

  public void addMarginColumn() {
    gapColumn(MARGIN);
  }

  public void addIndentColumn() {
    gapColumn(INDENT);
  }

  /** The usual form columns, if none are declared yet: labels, a gap and a filling field column. */
  public int columns() {
    // Only on an empty column list does this create label column 0, an 8-pixel gap column 1 and a
    // FILL field column 2, answering 3. Otherwise it declares nothing and just answers the count.
    if (columns.isEmpty()) {
      appendColumn(CONTENT);
      gapColumn(NORMAL_GAP);
      appendColumn(FILL);
    }
    return columns.size();
  }

  public void setColumns() {
    columns();
  }

  public void initColumns() {
    columns();
  }

  public void configureColumns() {
    columns();
  }

  public void beginColumns() {
    columns();
  }

  /** At least count columns, the last of them taking the spare width. */
  public void setColumns(int count) {
    // count must be at least 1. Earlier columns keep their kind; for example, setColumns(3) on an
    // empty helper gives CONTENT, CONTENT, FILL.
    track(columns, count - 1);
    columns.get(count - 1).kind = FILL;
  }

  /** Lets the last column take the spare width. */
  public void growColumn() {
    if (!columns.isEmpty()) {
      // With no columns declared, only the flag is set, and that flag is already true by default.
      columns.get(columns.size() - 1).kind = FILL;
    }
    growColumns = true;
  }

  public void fillWidth() {
    growColumn();
  }

  public void setHorizontalFill() {
    growColumn();
  }

  public void grab() {
    growColumn();
  }

  public void grabExcess() {
    growColumn();
  }

  public void setGrabExcess() {
    growColumn();
  }

  public int getColumn() {
    // A cursor of -1 is clamped to 0. Unlike the row methods, no column track is created.
    column = Math.max(0, column);
    return column;
  }

  public int currentColumn() {
    return getColumn();
  }

  public int nextColumn() {
    // Only the cursor moves. The column track appears once a control is placed there.
    column = Math.max(0, column + 1);
    return column;
  }

  public void nextCell() {
    nextColumn();
  }

  public void skipColumn() {
    nextColumn();
  }

  public int getColumnCount() {
    return columns.size();
  }

  public int getLastColumn() {
    // This answers 0 both for one column and for none.
    return Math.max(0, columns.size() - 1);
  }

  /** The last column is at least width pixels wide. */
  public void setMinWidth(int width) {
    // With no columns, this creates column 0 and sets its minimum.
    track(columns, Math.max(0, columns.size() - 1)).minimum = width;
  }

  public void setMinimumWidth(int width) {
    setMinWidth(width);
  }

  public void setWidthHint(int width) {
    setMinWidth(width);
  }

  // ---- margins, spacing, spare room and alignment

  /** Dialog margins and spacing, the cursors back at the start. */
  public void reset() {
    // Placed controls and declared tracks stay. Only the cursors, the indent, the margin (set to
    // MARGIN, not 0) and the spacing change.
    row = -1;
    column = -1;
    indent = 0;
    setDefaults();
  }

  public void setDefaults() {
    // This turns margins on, although the constructor starts at 0.
    margin = MARGIN;
    spacing = SPACING;
  }

  public void begin() {
    setDefaults();
  }

  public void beginGrid() {
    setDefaults();
  }

  public void beginLayout() {
    setDefaults();
  }

  public void beginForm() {
    setDefaults();
  }

  public void start() {
    setDefaults();
  }

  public void startGrid() {
    setDefaults();
  }

  public void startLayout() {
    setDefaults();
  }

  public void init() {
    setDefaults();
  }

  public void initialize() {
    setDefaults();
  }

  public void initLayout() {
    setDefaults();
  }

  public void setup() {
    setDefaults();
  }

  public void configure() {
    setDefaults();
  }

  public void useDefaults() {
    setDefaults();
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }

  public void margins() {
    margin = MARGIN;
  }

  public void margin() {
    margins();
  }

  public void setMargin() {
    margins();
  }

  public void setMargins() {
    margins();
  }

  public void applyMargins() {
    margins();
  }

  public void configureMargins() {
    margins();
  }

  public void setDefaultMargins() {
    margins();
  }

  public void useDefaultMargins() {
    margins();
  }

  public void useDialogMargins() {
    margins();
  }

  public void pad() {
    margins();
  }

  public void padding() {
    margins();
  }

  public void sideMargin() {
    margins();
  }

  public void topMargin() {
    margins();
  }

  public void bottomMargin() {
    margins();
  }

  public void noMargins() {
    margin = 0;
  }

  public void setNoMargins() {
    noMargins();
  }

  public void removeMargins() {
    noMargins();
  }

  public void setSpacing() {
    spacing = SPACING;
  }

  public void applySpacing() {
    setSpacing();
  }

  public void configureSpacing() {
    setSpacing();
  }

  public void initSpacing() {
    setSpacing();
  }

  public void setDefaultSpacing() {
    setSpacing();
  }

  public void useDefaultSpacing() {
    setSpacing();
  }

  public void setColumnSpacing() {
    setSpacing();
  }

  public void setVerticalSpacing() {
    setSpacing();
  }

  public void noSpacing() {
    // Used tracks that sit side by side then touch. Gap tracks still add their size.
    spacing = 0;
  }

  public void setNoSpacing() {
    noSpacing();
  }

  public void removeSpacing() {
    noSpacing();
  }

  /** No margins and no spacing. */
  public void compact() {
    margin = 0;
    spacing = 0;
  }

  public void beginCompactLayout() {
    compact();
  }

  /** Without a filling row or column, the last one takes the spare room in both directions. */
  public void expand() {
    // This is only a fallback. A FILL track or a grabbing cell in that direction takes precedence
    // in growing().
    growColumns = true;
    growRows = true;
  }

  public void fillBoth() {
    expand();
  }

  public void setFillAll() {
    expand();
  }

  public void setFill() {
    expand();
  }

  public void fillCell() {
    expand();
  }

  public void setGrabFlags() {
    expand();
  }

  public void expandColumns() {
    growColumns = true;
  }

  public void growColumns() {
    expandColumns();
  }

  public void expandRows() {
    growRows = true;
  }

  public void growRows() {
    expandRows();
  }

  /** Controls placed from now on span to the last declared column. */
  public void spanAll() {
    // The span is worked out at put time from the columns declared then, so earlier controls are
    // unaffected.
    spanAll = true;
  }

  /** Controls placed from now on keep their natural width. */
  public void alignLeft() {
    // This affects only the default. Controls placed with grabX still fill their width.
    defaultFillX = false;
  }

  /** Controls placed from now on sit at the top of their rows. */
  public void alignTop() {
    // The defaults for fillY and top both follow this value, so controls placed from now on no
    // longer stretch vertically.
    defaultVerticalAlignment = ALIGN_TOP;
  }

  /** Controls placed from now on fill their cells again. */
  public void align() {
    defaultFillX = true;
    defaultVerticalAlignment = ALIGN_FILL;
  }

  public void setAlignment() {
    align();
  }

  public void adjust() {
    align();
  }

  /** Controls placed from now on take the width of their cells, so wrapping text wraps there. */
  public void setWrap() {
    // This leaves the vertical default as it is.
    defaultFillX = true;
  }

  /** Controls placed from now on in the first column are indented. */
  public void indent() {
    indent = INDENT;
  }

  public void unindent() {
    indent = 0;
  }

  /** Lays the composite out again with what was placed. */
  public void finish() {
    // Passing true asks SWT to flush cached sizes, so controls changed after placing are measured
    // again.
    composite.layout(true);
  }

  public void end() {
    finish();
  }

  public void endBlock() {
    finish();
  }

  public void endGrid() {
    finish();
  }

  public void endLayout() {
    finish();
  }

  // ---- the layout

  /** Sizes the declared tracks from the cells that the controls hold and places the controls. */
  private final class TableLayout extends Layout {

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
      // cells() runs first and creates any missing tracks, so every array below covers every cell.
      List<Control> children = cells(composite);
      // Widths are computed before heights because wrapping fillX controls are measured at their
      // column widths. A hint minus both margins is the room to share, and SWT.DEFAULT becomes -1,
      // which skips sharing. For example, wHint 300 with margin 10 leaves 280.
      int[] widths = sizes(columns, children, true, null, wHint == SWT.DEFAULT ? -1 : wHint - 2 * margin);
      int[] heights = sizes(rows, children, false, widths, hHint == SWT.DEFAULT ? -1 : hHint - 2 * margin);
      // A given hint is answered unchanged even when the content needs more. Otherwise the answer
      // is the natural total plus both margins.
      int width = wHint != SWT.DEFAULT ? wHint : total(widths, columns, children, true) + 2 * margin;
      int height = hHint != SWT.DEFAULT ? hHint : total(heights, rows, children, false) + 2 * margin;
      return new Point(width, height);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
      // The client area excludes trims, and its x and y offset every track.
      Rectangle area = composite.getClientArea();
      List<Control> children = cells(composite);
      // Here the spare room is always shared, so growing tracks fill the area or shrink when it is
      // too small.
      int[] widths = sizes(columns, children, true, null, area.width - 2 * margin);
      int[] heights = sizes(rows, children, false, widths, area.height - 2 * margin);
      // Offsets start after the margin and already include the gap or spacing before each track.
      int[] xs = offsets(widths, columns, children, true, area.x + margin);
      int[] ys = offsets(heights, rows, children, false, area.y + margin);
      for (Control child : children) {
        Cell cell = (Cell)child.getLayoutData();
        // The indent moves x while the end stays the same, so the width shrinks by the indent.
        int x = xs[cell.column] + cell.indent;
        int y = ys[cell.row];
        // The width runs across all spanned tracks, including the gaps and spacing between them.
        int width = end(xs, widths, cell.column, cell.columnSpan) - x;
        int height = end(ys, heights, cell.row, cell.rowSpan) - y;
        // A fillX control is measured at its cell width, so wrapped text reports the height it
        // needs there.
        Point size = child.computeSize(cell.fillX ? Math.max(0, width) : SWT.DEFAULT, SWT.DEFAULT, flushCache);
        // Without fillX, the control keeps its natural width, cut to the cell.
        int w = cell.fillX ? width : Math.min(size.x, width);
        int h = height;
        // Only a filling control takes the full row height. Otherwise its natural height is used,
        // capped at the row height.
        if (cell.verticalAlignment != ALIGN_FILL) {
          h = Math.min(size.y, height);
          // For example, a row 30 high and a control 20 high gives y += 5.
          if (cell.verticalAlignment == ALIGN_CENTER) {
            y += (height - h) / 2;
          }
        }
        // Widths can go negative when the indent exceeds the cell, so both sizes are clamped to 0.
        child.setBounds(x, y, Math.max(0, w), Math.max(0, h));
      }
    }
  }

  private static int end(int[] offsets, int[] sizes, int first, int span) {
    // A span reaching past the tracks is cut to the last track. For example, first 2 with span 3
    // over 4 tracks ends at track 3.
    int last = Math.min(first + span, sizes.length) - 1;
    return offsets[last] + sizes[last];
  }

  /** The children that were placed, their tracks created where they reach past the declared ones. */
  @NotNull
  private List<Control> cells(@NotNull Composite parent) {
    // Every child holding a Cell is taken, including one placed by another helper on the same
    // parent. Children without a Cell are neither sized nor moved.
    List<Control> result = new ArrayList<>();
    for (Control child : parent.getChildren()) {
      if (child.getLayoutData() instanceof Cell) {
        Cell cell = (Cell)child.getLayoutData();
        // Tracks are created here as well, since tracks may have been cleared or a Cell built
        // elsewhere may reach further.
        track(rows, cell.row + cell.rowSpan - 1);
        track(columns, cell.column + cell.columnSpan - 1);
        result.add(child);
      }
    }
    return result;
  }

  private static int first(@NotNull Cell cell, boolean horizontal) {
    return horizontal ? cell.column : cell.row;
  }

  private static int span(@NotNull Cell cell, boolean horizontal) {
    return horizontal ? cell.columnSpan : cell.rowSpan;
  }

  /** Which tracks some control occupies. */
  @NotNull
  private static boolean[] used(@NotNull List<Track> tracks, @NotNull List<Control> children, boolean horizontal) {
    // The array covers every track, because cells() has already extended the lists.
    boolean[] used = new boolean[tracks.size()];
    for (Control child : children) {
      Cell cell = (Cell)child.getLayoutData();
      // Each spanned track counts as used, so a track that is only crossed by a spanning control
      // still draws spacing.
      for (int i = first(cell, horizontal); i < first(cell, horizontal) + span(cell, horizontal); i++) {
        used[i] = true;
      }
    }
    return used;
  }

  /**
   * The room before each track: a gap's own size where content stands before and after it, or the
   * spacing between two used tracks with no gap between them.
   */
  @NotNull
  private int[] before(@NotNull List<Track> tracks, @NotNull List<Control> children, boolean horizontal) {
    boolean[] used = used(tracks, children, horizontal);
    int[] before = new int[tracks.size()];
    // content stays false until the first used track, so no room is added before the first
    // content, and a leading gap takes nothing.
    boolean content = false;
    int pending = 0;
    boolean gap = false;
    for (int i = 0; i < tracks.size(); i++) {
      Track track = tracks.get(i);
      // The gap's own size stays 0 in the sizes array. Its room reaches the layout only through
      // the next content track's before value.
      if (track.kind == GAP) {
        pending += track.size;
        gap = true;
      }
      else if (used[i] || track.minimum > 0) {
        if (content) {
          // Consecutive gaps add up; for example, gaps of 8 and 4 give 12. For the tracks used,
          // gap 8, used, the result is 0, 0, 8, and for two used tracks side by side it is 0, 5. A
          // trailing gap never reaches a content track, so it takes no room.
          before[i] = gap ? pending : spacing;
        }
        content = true;
        pending = 0;
        gap = false;
      }
    }
    return before;
  }

  private int total(@NotNull int[] sizes, @NotNull List<Track> tracks, @NotNull List<Control> children, boolean horizontal) {
    int[] before = before(tracks, children, horizontal);
    int sum = 0;
    // The sum covers every track size and the room before it, without the margins.
    for (int i = 0; i < sizes.length; i++) {
      sum += sizes[i] + before[i];
    }
    return sum;
  }

  @NotNull
  private int[] offsets(@NotNull int[] sizes, @NotNull List<Track> tracks, @NotNull List<Control> children, boolean horizontal, int start) {
    int[] before = before(tracks, children, horizontal);
    int[] offsets = new int[sizes.length];
    // Each offset is the position after the room before that track. Track sizes follow one another
    // from start.
    int position = start;
    for (int i = 0; i < sizes.length; i++) {
      position += before[i];
      offsets[i] = position;
      position += sizes[i];
    }
    return offsets;
  }

  /**
   * The size of each track: the largest preferred size of the controls that sit in it alone, more
   * where a spanning control needs it, and the spare room (positive or negative) shared by the
   * growing tracks when available is given. Heights are measured at the column widths.
   */
  @NotNull
  private int[] sizes(@NotNull List<Track> tracks, @NotNull List<Control> children, boolean horizontal, int[] widths, int available) {
    int[] sizes = new int[tracks.size()];
    // Every track starts at its minimum, and gap tracks start at 0.
    for (int i = 0; i < sizes.length; i++) {
      sizes[i] = tracks.get(i).minimum;
    }
    List<Control> spanning = new ArrayList<>();
    for (Control child : children) {
      Cell cell = (Cell)child.getLayoutData();
      // Only single-span controls set a track's base size. Spanning controls are held back until
      // the base sizes and groups are known.
      if (span(cell, horizontal) == 1) {
        int index = first(cell, horizontal);
        sizes[index] = Math.max(sizes[index], preferred(child, cell, horizontal, widths));
      }
      else {
        spanning.add(child);
      }
    }
    // All grouped tracks report before any reads back, so within one pass each reads a group size
    // that includes every report of this helper.
    for (int i = 0; i < sizes.length; i++) {
      if (tracks.get(i).group != null) {
        tracks.get(i).group.include(sizes[i]);
      }
    }
    for (int i = 0; i < sizes.length; i++) {
      if (tracks.get(i).group != null) {
        sizes[i] = tracks.get(i).group.getSize();
      }
    }
    // The extra need of a spanning control is added after grouping, so it does not go into the
    // groups.
    boolean[] grow = growing(tracks, children, horizontal);
    int[] before = before(tracks, children, horizontal);
    for (Control child : spanning) {
      Cell cell = (Cell)child.getLayoutData();
      int from = first(cell, horizontal);
      int to = from + span(cell, horizontal);
      int have = sizes[from];
      int target = -1;
      // have is the room the control already gets: the spanned track sizes plus the gaps and
      // spacing between them.
      for (int i = from + 1; i < to; i++) {
        have += before[i] + sizes[i];
      }
      for (int i = from; i < to; i++) {
        // The extra goes to the first non-gap track, or else to the first growing track the span
        // holds.
        if (tracks.get(i).kind != GAP && (target < 0 || grow[i] && !grow[target])) {
          target = i;
        }
      }
      // For example, columns of 40 and 60 with spacing 5 give have = 105. A preferred width of 150
      // adds 45 to the target column.
      int need = preferred(child, cell, horizontal, widths) - have;
      if (need > 0 && target >= 0) {
        sizes[target] += need;
      }
    }
    // This keeps the content sizes before sharing, which the yielding step needs.
    final int[] content = sizes.clone();
    // Sharing is skipped when the size is wanted without a hint.
    if (available >= 0) {
      int count = 0;
      for (boolean g : grow) {
        count += g ? 1 : 0;
      }
      // spare is negative when the available room is less than the content, and growing tracks
      // then shrink.
      int spare = available - total(sizes, tracks, children, horizontal);
      for (int i = 0; i < sizes.length && count > 0; i++) {
        if (grow[i]) {
          // The remainder goes to the last growing track. For example, spare 10 over 3 tracks
          // gives 3, 3 and 4; spare -10 gives -3, -3 and -4.
          int share = spare / count;
          // A track that would go below 0 stays at 0. Its unused negative share is lost, not
          // passed on.
          sizes[i] = Math.max(0, sizes[i] + share);
          spare -= share;
          count--;
        }
      }
      for (int i = 0; i < sizes.length; i++) {
        for (int j = 0; j < sizes.length && tracks.get(i).yields; j++) {
          // For example, a growing track with content 300 that got 200, next to a yielding row of
          // 60, takes lack = 60. The growing track becomes 260 and the yielding row 0.
          int lack = grow[j] ? Math.min(content[j] - sizes[j], sizes[i]) : 0;
          if (lack > 0) {
            sizes[i] -= lack;
            sizes[j] += lack;
          }
        }
      }
    }
    return sizes;
  }

  /** The filling tracks, the last columns of grabbing controls, else the last used track if the helper grows that way. */
  @NotNull
  private boolean[] growing(@NotNull List<Track> tracks, @NotNull List<Control> children, boolean horizontal) {
    boolean[] grow = new boolean[tracks.size()];
    // any records whether some track already grows, since the last-track fallback applies only
    // when none does.
    boolean any = false;
    for (int i = 0; i < grow.length; i++) {
      grow[i] = tracks.get(i).kind == FILL;
      any |= grow[i];
    }
    // Only columns take grabbing from cells; rows grow only through FILL or the fallback.
    if (horizontal) {
      for (Control child : children) {
        Cell cell = (Cell)child.getLayoutData();
        // For example, a grabbing cell at column 1 with span 2 makes column 2 grow.
        if (cell.grabX) {
          grow[cell.column + cell.columnSpan - 1] = true;
          any = true;
        }
      }
    }
    // Without a FILL or grabbing track, and with growth on in this direction, only the last used
    // non-gap track grows.
    if (!any && (horizontal ? growColumns : growRows)) {
      boolean[] used = used(tracks, children, horizontal);
      for (int i = grow.length - 1; i >= 0; i--) {
        if (used[i] && tracks.get(i).kind != GAP) {
          grow[i] = true;
          break;
        }
      }
    }
    return grow;
  }

  private static int preferred(@NotNull Control child, @NotNull Cell cell, boolean horizontal, int[] widths) {
    // A PREFERRED_SIZE set on the control overrides measuring in both directions. Only the width
    // gets the indent added.
    final Point size = (Point)child.getData(com.miratra.core.gui.StyledTextHelper.PREFERRED_SIZE);
    if (size != null) {
      return horizontal ? size.x + cell.indent : size.y;
    }
    // Widths are always measured unconstrained, so a wrapping label asks for its whole text on one
    // line.
    if (horizontal) {
      return child.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + cell.indent;
    }
    // A control that does not fill, or one measured while widths are not known yet, reports its
    // height at its natural width.
    int width = SWT.DEFAULT;
    if (cell.fillX && widths != null) {
      width = 0;
      for (int i = cell.column; i < cell.column + cell.columnSpan; i++) {
        width += widths[i];
      }
      // This is the sum of the spanned column widths, without the room between them, less the
      // indent that moves the control right.
      width = Math.max(0, width - cell.indent);
    }
    return child.computeSize(width, SWT.DEFAULT).y;
  }
}
