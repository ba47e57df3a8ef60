/*
 * Wraps an SWT virtual Table in a composite laid out by TableLayout. The control is created lazily
 * on the first build, from the columns, style flags and listeners gathered before then. The source
 * list rows is kept by reference. doRefresh filters it through the ListColumnBase filter using the
 * field's text, sorts it by sortOrder, and resizes the virtual table, so fillItem asks each column
 * for cell text only when needed. Checked rows, the focused row and the selection are kept as row
 * objects, not indexes, and are mapped back through visibleRows after each refresh. beginUpdate
 * and endUpdate nest and hold back refreshes, and markDeferred moves refreshes onto the display's
 * async queue.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.miratra.core.gui.CellTargetProvider;
import com.miratra.core.gui.CellTextProvider;
import com.miratra.core.gui.ColumnWidth;
import com.miratra.core.gui.KeyStroke;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.MenuContributor;
import com.miratra.core.gui.ObjectHandler;
import com.miratra.core.gui.TableColumnSettings;
import com.miratra.core.gui.TableEventHandler;
import com.miratra.core.gui.ValueListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's table widget: an SWT table over a list of row objects. Its columns give each row's
 * cell text (label, number, string and self-drawn columns alike), a click on a header sorts the
 * rows by that column, an optional filter field hides rows that don't match, and rows may carry a
 * check box. Listeners hear about selection changes, checked rows, clicked cell values and
 * refreshes; actions added to it are updated whenever the selection changes.
 */
public class AccountTable implements com.miratra.core.gui.TableViewContext {
  /** One column: the object that gives its cells, whether it shows, and its width. */
  private static final class Column {
    /**
     * Can be any of the column kinds that nameOf, textOf and compare dispatch on; the name it
     * gives identifies the column in sort specs and settings.
     */
    @NotNull final Object provider;
    /**
     * A hidden column gets no TableColumn and no cell, so visible cell indexes skip it.
     */
    boolean visible;
    /**
     * Zero or less means unset: the column is shown 120 pixels wide and its width is left out of
     * the saved widths.
     */
    int width;
    /**
     * Null while the column is hidden or before the table exists; updateColumns recreates it.
     */
    @Nullable TableColumn widget;

    Column(@NotNull Object provider, boolean visible, int width) {
      this.provider = provider;
      this.visible = visible;
      this.width = width;
    }
  }

  /** Collects the plain text that a column writes. */
  private static final class PlainWriter extends MarkdownWriter {
    private final StringBuilder text = new StringBuilder();

    /**
     * Drops the link and the style and keeps only the run text, so rich column output reduces to
     * plain cell text.
     */
    @Override
    protected void writeRun(@NotNull String run, @Nullable String link, @NotNull Style style) {
      text.append(run);
    }

    @Override
    public String toString() {
      return text.toString();
    }
  }

  private final Composite parent;
  private boolean multiSelection;
  private final List<Column> columns = new ArrayList<Column>();
  /**
   * The caller's list itself, not a copy; getItems wraps it read-only.
   */
  private List rows = new ArrayList();
  /**
   * The rows after filtering and sorting; index i here is row i of the table, which fillItem,
   * selection and click handling all rely on.
   */
  private final List visibleRows = new ArrayList();
  /**
   * Holds rows by equality, so checks survive re-sorting; setItems drops checks on rows that are
   * no longer in the list.
   */
  private final Set checked = new HashSet();
  /**
   * The first entry decides first and ties fall to the next; entries are matched to columns by
   * name.
   */
  private final List<ColumnSpec> sortOrder = new ArrayList<ColumnSpec>();
  private final List<Callback> selectionListeners = new ArrayList<Callback>();
  private final List<ValueListener> valueListeners = new ArrayList<ValueListener>();
  private final List<ObjectHandler> objectHandlers = new ArrayList<ObjectHandler>();
  /**
   * Also holds the adapters that addChangeListener builds around TableChangeListeners.
   */
  private final List<Refreshable2> refreshListeners = new ArrayList<Refreshable2>();
  /** Set while the control is made: its first showing of the rows is no change to tell. */
  private boolean creating;
  private final List<Refreshable2> refreshActions = new ArrayList<Refreshable2>();
  private final List<Callback> options = new ArrayList<Callback>();
  private final List<ActionItem> actions = new ArrayList<ActionItem>();
  private final List<CloseHandler> closeHandlers = new ArrayList<CloseHandler>();
  /**
   * Records which renderers are attached, so updateColumns attaches each one at most once per
   * table control; it is cleared when the control is recreated.
   */
  private final Set<RowRenderer> attachedRenderers = new HashSet<RowRenderer>();
  @Nullable private Composite composite;
  @Nullable private Table table;
  @Nullable private Text filterField;
  @Nullable private ListColumnBase filter;
  @Nullable private Control footer;
  @Nullable private Menu menu;
  @Nullable private MenuContributor menuContributor;
  @Nullable private ActionItem defaultAction;
  @Nullable private KeyStroke defaultKey;
  @Nullable private com.miratra.core.gui.ActionHandler dragFilter;
  @Nullable private ActionItem sorter;
  @Nullable private Callback changeCallback;
  @Nullable private IdleCallback idleCallback;
  @Nullable private StateGroup stateGroup;
  @Nullable private StateFlag busyFlag;
  @Nullable private AbstractKeyModel keyModel;
  @Nullable private TableColumnSettings settings;
  @Nullable private Object focusedItem;
  /**
   * A key waiting to be selected at the next refresh; postIdle clears it after a single attempt.
   */
  @Nullable private String selectedKey;
  private boolean checkable;
  private boolean editable = true;
  private boolean sortable = true;
  private boolean headerVisible = true;
  /**
   * Once markDeferred sets it, no code here resets it.
   */
  private boolean deferred;
  /**
   * True while an async refresh is queued, so a burst of refresh calls queues only one.
   */
  private boolean refreshPosted;
  private boolean enabled = true;
  /**
   * How deeply beginUpdate calls are nested; doRefresh returns at once while it is above zero.
   */
  private int updateDepth;
  /**
   * Decides the height only while preferredHeight is SWT.DEFAULT.
   */
  private int preferredRows = 10;
  private int preferredWidth = SWT.DEFAULT;
  private int preferredHeight = SWT.DEFAULT;

  /**
   * A table in parent; multiSelection lets the user select several rows. The control is made when
   * it is first asked for.
   */
  public AccountTable(boolean multiSelection, @NotNull Composite parent) {
    this.multiSelection = multiSelection;
    this.parent = parent;
  }

  // ---- building

  /** Makes the control, with the columns added so far, and shows the rows. */
  @NotNull
  public Control build() {
    // The composite is created only once; later calls return it, even after it has been disposed.
    if (composite == null) {
      create();
    }
    return composite;
  }

  public void initialize() {
    build();
  }

  public void initColumns() {
    build();
  }

  public void finishInit() {
    build();
  }

  public void layout() {
    build();
    // layout(true) discards cached sizes, so the filter field, table and footer are measured
    // again.
    composite.layout(true);
  }

  public void applyLayout() {
    layout();
  }

  public void show() {
    build().setVisible(true);
  }

  private void create() {
    composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new TableLayout());
    if (filter != null) {
      createFilterField();
    }
    if (footer != null) {
      // A footer created under another parent is moved into this composite; TableLayout places it
      // below the table.
      footer.setParent(composite);
    }
    composite.addListener(SWT.Dispose, event -> disposed());
    // Stops refresh listeners from being told about the first doRefresh, which updateColumns
    // triggers.
    creating = true;
    try {
      createTable();
      updateColumns();
    } finally {
      creating = false;
    }
  }

  /** Makes the table control in the style set so far: single or multiple selection, check boxes. */
  private void createTable() {
    // SWT.VIRTUAL makes the table request each item's content through SWT.SetData only when the
    // item is needed.
    int style = SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL | SWT.V_SCROLL | SWT.H_SCROLL;
    // Selection mode and CHECK are style bits fixed when the control is created, which is why
    // changing them goes through recreateTable.
    style |= multiSelection ? SWT.MULTI : SWT.SINGLE;
    if (checkable) {
      style |= SWT.CHECK;
    }
    final Table control = new Table(composite, style);
    table = control;
    control.setHeaderVisible(headerVisible);
    control.setLinesVisible(false);
    control.setEnabled(enabled);
    // A menu contributor takes precedence over a plain menu; calling setContextMenu(contributor)
    // builds the contributor's Menu on the new table.
    if (menuContributor != null) {
      setContextMenu(menuContributor);
    }
    else if (menu != null && !menu.isDisposed()) {
      control.setMenu(menu);
    }
    // fillItem answers the virtual table's requests for row content.
    control.addListener(SWT.SetData, this::fillItem);
    control.addListener(SWT.Selection, this::handleSelection);
    control.addListener(SWT.DefaultSelection, event -> runDefaultAction());
    control.addListener(SWT.KeyDown, this::handleKey);
    control.addListener(SWT.MouseDown, this::handleClick);
    control.addListener(SWT.MenuDetect, event -> control.setFocus());  // a right-click's popup has the entries of its own pane
  }

  /** Makes the table control anew once its style has changed after it was made. */
  private void recreateTable() {
    // If the table does not exist yet, there is nothing to rebuild; build reads the new style when
    // it creates the table.
    if (table == null || table.isDisposed()) {
      return;
    }
    table.dispose();
    // Renderers are forgotten so that updateColumns attaches them to the new control at their
    // indexes.
    attachedRenderers.clear();
    createTable();
    updateColumns();
    composite.layout(true);
  }

  private void createFilterField() {
    final Text field = new Text(composite, SWT.SEARCH | SWT.ICON_CANCEL | SWT.BORDER);
    field.setMessage(Translator.translate("Filter"));
    field.setVisible(filter.isDefaultVisible());
    // Every change to the field's text filters the rows again through refresh.
    field.addListener(SWT.Modify, event -> refresh());
    filterField = field;
  }

  /** Makes the table columns anew for the visible columns, in their order. */
  private void updateColumns() {
    final Table control = table;
    if (control == null || control.isDisposed()) {
      return;
    }
    // Disposes all existing TableColumns first, so that the new ones are created in list order
    // instead of being appended after the old ones.
    for (Column column : columns) {
      if (column.widget != null && !column.widget.isDisposed()) {
        column.widget.dispose();
      }
      column.widget = null;
    }
    int index = 0;
    for (final Column column : columns) {
      if (!column.visible) {
        continue;
      }
      // Numeric columns are right-aligned.
      final TableColumn widget = new TableColumn(control, isNumeric(column.provider) ? SWT.RIGHT : SWT.LEFT);
      widget.setText(nameOf(column.provider));
      widget.setWidth(column.width > 0 ? column.width : 120);
      // column is a fresh final variable on each pass, so each header sorts by its own column.
      widget.addListener(SWT.Selection, event -> sortBy(column));
      // Added after setWidth, so only later resizes, such as the user dragging a column edge,
      // record a width and save settings.
      widget.addListener(SWT.Resize, event -> {
        column.width = widget.getWidth();
        saveSettings();
      });
      column.widget = widget;
      // index counts only visible columns, so the renderer receives its actual cell index in the
      // table.
      if (column.provider instanceof RowRenderer && attachedRenderers.add((RowRenderer) column.provider)) {
        ((RowRenderer) column.provider).attach(this, index);
      }
      index++;
    }
    // The cells are filled again because the set of columns has changed.
    refresh();
  }

  // ---- columns

  public void addColumn(@NotNull Object column) {
    addColumn(column, true, 0);
  }

  public void addColumn(@NotNull Object column, boolean visible) {
    addColumn(column, visible, 0);
  }

  /** Adds a column; a hidden one keeps its place and shows once the settings make it visible. */
  public void addColumn(@NotNull Object column, boolean visible, int width) {
    // Columns keep the order in which they were added; hidden columns still count among the names
    // written to settings.
    columns.add(new Column(column, visible, width));
    // A column that fires events gets this table as a listener; disposed removes it again.
    if (column instanceof TableEventHandler) {
      ((TableEventHandler) column).addListener(this);
    }
    // Before build, columns are only recorded; create makes their widgets later.
    if (composite != null) {
      updateColumns();
    }
  }

  public void addColumnWithVisibility(@NotNull Object column, boolean visible) {
    addColumn(column, visible, 0);
  }

  public void addColumnWithWidth(@NotNull Object column, boolean visible, int width) {
    addColumn(column, visible, width);
  }

  public void addItem(@NotNull TableEventHandler column) {
    addColumn(column, column.isVisible(), 0);
  }

  public void addItem(@NotNull TableEventHandler column, boolean visible) {
    addColumn(column, visible, 0);
  }

  public void addLabelColumn(@NotNull Object column) {
    addColumn(column);
  }

  public void addLabelProvider(@NotNull Object column) {
    addColumn(column);
  }

  /** Makes the renderer give the text of the first column; it is the only column of a plain list. */
  public void setRenderer(@NotNull Object renderer) {
    // With no columns the renderer becomes the first column; otherwise it replaces column 0 and
    // keeps that column's visibility and width.
    if (columns.isEmpty()) {
      addColumn(renderer);
    }
    else {
      if (columns.get(0).widget != null) {
        columns.get(0).widget.dispose(); // the replaced column's header goes with it
      }
      columns.set(0, new Column(renderer, columns.get(0).visible, columns.get(0).width));
      if (composite != null) {
        updateColumns();
      }
    }
  }

  public void setLabelProvider(@NotNull Object provider) {
    setRenderer(provider);
  }

  /** Sets the width of the column at the index. */
  public void setColumnWidth(int index, int width) {
    // Indexes out of range are ignored; the index counts all columns, hidden ones included.
    if (index >= 0 && index < columns.size()) {
      columns.get(index).width = width;
      final TableColumn widget = columns.get(index).widget;
      if (widget != null && !widget.isDisposed()) {
        widget.setWidth(width);
      }
    }
  }

  /** Lets the column at the index take up the given width, as the rows' indentation needs. */
  public void setColumnSpan(int index, int width) {
    setColumnWidth(index, width);
  }

  /** Adds a filter field above the table; rows whose filter text doesn't hold its text are hidden. */
  public void addFilter(@NotNull ListColumnBase filter) {
    this.filter = filter;
    // The field is created now only if the control exists and has no field yet; before build,
    // create makes the field.
    if (composite != null && filterField == null) {
      createFilterField();
      composite.layout(true);
    }
  }

  /** The control that a filter binding is attached to: the filter field, else the table. */
  @NotNull
  public Control getFilterTarget() {
    build();
    return filterField != null ? filterField : table;
  }

  // ---- size and look

  /** Asks for room for rows lines of the given width in pixels. */
  public void setPreferredSize(int rows, int width) {
    this.preferredRows = rows;
    this.preferredWidth = width;
    if (composite != null) {
      // The parent is laid out again because TableLayout's preferred size for this composite has
      // changed.
      composite.getParent().layout(true);
    }
  }

  /** Asks for a size in pixels. */
  public void setPreferredSize(@NotNull Point size) {
    // A fixed height overrides the height derived from rows, and the current row count is kept.
    preferredHeight = size.y;
    setPreferredSize(preferredRows, size.x);
  }

  public void setDefaultSize(@NotNull Point size) {
    setPreferredSize(size);
  }

  public void setSize(int rows, int width) {
    setPreferredSize(rows, width);
  }

  public void setSizeHint(int rows, int width) {
    setPreferredSize(rows, width);
  }

  public void setSizeHints(int rows, int width) {
    setPreferredSize(rows, width);
  }

  public void setWidths(int rows, int width) {
    setPreferredSize(rows, width);
  }

  public void setColumnLayout(int rows, int width) {
    setPreferredSize(rows, width);
  }

  public void setHeaderVisible(boolean visible) {
    headerVisible = visible;
    if (table != null && !table.isDisposed()) {
      table.setHeaderVisible(visible);
    }
  }

  public void setHeadersVisible(boolean visible) {
    setHeaderVisible(visible);
  }

  public void setShowHeader(boolean visible) {
    setHeaderVisible(visible);
  }

  public void setMultiSelection(boolean multiSelection) {
    if (this.multiSelection != multiSelection) {
      this.multiSelection = multiSelection;
      recreateTable();
    }
  }

  /** Whether a click on a column header sorts the rows. */
  public void setSortable(boolean sortable) {
    this.sortable = sortable;
  }

  /** Whether the user may check and uncheck rows. */
  public void setEditable(boolean editable) {
    // When false, handleSelection sets back any check box the user toggles.
    this.editable = editable;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (table != null && !table.isDisposed()) {
      table.setEnabled(enabled);
    }
  }

  public void setFocus() {
    if (table != null && !table.isDisposed()) {
      table.setFocus();
    }
  }

  public void redraw() {
    if (table != null && !table.isDisposed()) {
      table.redraw();
    }
  }

  /** Places a control, such as a row of buttons, below the table. */
  public void setFooter(@NotNull Control footer) {
    this.footer = footer;
    if (composite != null) {
      footer.setParent(composite);
      composite.layout(true);
    }
  }

  // ---- controls

  @NotNull
  public Control getControl() {
    return build();
  }

  @NotNull
  public Table getTable() {
    build();
    return table;
  }

  @NotNull
  public Control getTableControl() {
    return getTable();
  }

  @NotNull
  public Control getFocusControl() {
    return getTable();
  }

  public boolean isDisposed() {
    // False before build, because there is no composite yet.
    return composite != null && composite.isDisposed();
  }

  // ---- sorting and settings

  /** Sorts by the given columns, the first deciding first. */
  public void setColumns(@NotNull ColumnSpec[] order) {
    // Replaces the whole order; neither the sorter action nor the settings are updated here.
    sortOrder.clear();
    Collections.addAll(sortOrder, order);
    refresh();
  }

  public void setColumnSpecs(@NotNull ColumnSpec[] order) {
    setColumns(order);
  }

  public void setSortColumns(@NotNull ColumnSpec[] order) {
    setColumns(order);
  }

  public void setSearchColumns(@NotNull ColumnSpec[] order) {
    setColumns(order);
  }

  /** The action that shows the sort order; it is updated whenever the order changes. */
  public void setSorter(@NotNull ActionItem sorter) {
    this.sorter = sorter;
    sorter.update();
  }

  /** Takes the sort order from the settings and writes the columns into them when they change. */
  public void applySettings(@NotNull TableColumnSettings settings) {
    this.settings = settings;
    // An empty saved order leaves the order set in code unchanged.
    if (!settings.getSortOrders().isEmpty()) {
      sortOrder.clear();
      sortOrder.addAll(settings.getSortOrders());
    }
    refresh();
  }

  public void setColumnSettings(@NotNull TableColumnSettings settings) {
    applySettings(settings);
  }

  public void setSettings(@NotNull TableColumnSettings settings) {
    applySettings(settings);
  }

  private void sortBy(@NotNull Column column) {
    if (!sortable) {
      return;
    }
    // Columns are identified by name, so columns with the same name share one sort entry.
    final String name = nameOf(column.provider);
    // Clicking the column that is first and ascending makes it descending; any other click sorts
    // ascending. Example: [date asc] and a click on date gives [date desc], a second click gives
    // [date asc], and a click on name then gives [name asc, date asc].
    final boolean descending = !sortOrder.isEmpty() && sortOrder.get(0).getColumnId().equals(name) && !sortOrder.get(0).isDescending();
    // Earlier entries for this column are removed, so it appears only once, at the front.
    sortOrder.removeIf(spec -> spec.getColumnId().equals(name));
    sortOrder.add(0, new ColumnSpec(name, descending));
    if (sorter != null) {
      sorter.update();
    }
    saveSettings();
    refresh();
  }

  private void saveSettings() {
    final TableColumnSettings target = settings;
    // Without applied settings, nothing is saved.
    if (target == null) {
      return;
    }
    final List names = new ArrayList();
    final List visibleNames = new ArrayList();
    final List widths = new ArrayList();
    for (Column column : columns) {
      final String name = nameOf(column.provider);
      names.add(name);
      if (column.visible) {
        visibleNames.add(name);
      }
      // Unset widths, zero or less, are left out.
      if (column.width > 0) {
        widths.add(new ColumnWidth(name, column.width));
      }
    }
    // The sort order is copied, so later changes here do not alter what was handed over.
    target.setColumns(names, visibleNames, new ArrayList(sortOrder), widths);
  }

  // ---- rows

  /** Shows the list's rows; the table keeps the list, so refresh shows what was added to it since. */
  public void setItems(@NotNull List items) {
    rows = items;
    // Drops checks, by equality, on rows that are not in the new list.
    checked.retainAll(new HashSet(items));
    refresh();
  }

  public void setInput(@NotNull List items) {
    setItems(items);
  }

  public void setEntries(@NotNull List items) {
    setItems(items);
  }

  /** All rows, in the order they were set. */
  @NotNull
  public List getItems() {
    // A read-only view of the kept list, so it reflects any later changes to that list.
    return Collections.unmodifiableList(rows);
  }

  /** The rows as shown: filtered and sorted. */
  @NotNull
  public List getRows() {
    return Collections.unmodifiableList(visibleRows);
  }

  /** The rows the user has selected, as the outgoing list takes them for its commit selection. */
  @NotNull
  public List getVisibleRows() {
    return getSelectedItems();
  }

  @NotNull
  public List getCommits() {
    return getRows();
  }

  public int getItemCount() {
    return visibleRows.size();
  }

  public int getRowCount() {
    return visibleRows.size();
  }

  /**
   * Counts every row, whether filtered out or not, unlike getItemCount.
   */
  public int size() {
    return rows.size();
  }

  /** Filters and sorts the rows again and shows them, keeping the selected rows selected. */
  public void refresh() {
    // In deferred mode the work runs later on the UI thread, once for each burst of calls, and the
    // queued run checks again that the table is not disposed.
    if (deferred && composite != null && !refreshPosted) {
      refreshPosted = true;
      composite.getDisplay().asyncExec(() -> {
        refreshPosted = false;
        if (!isDisposed()) {
          doRefresh();
        }
      });
      return;
    }
    doRefresh();
  }

  /** Shows the given rows anew. */
  public void refresh(@NotNull List changed) {
    final Table control = table;
    if (control == null || control.isDisposed()) {
      return;
    }
    // Only rows currently shown are cleared; clear makes the virtual table request SetData again
    // for that index.
    for (Object row : changed) {
      final int index = visibleRows.indexOf(row);
      if (index >= 0) {
        control.clear(index);
      }
    }
  }

  private void doRefresh() {
    if (updateDepth > 0) {
      return; // the rows are filtered and sorted anew at the matching endUpdate
    }
    // The selection is read as row objects before visibleRows changes, so it can be restored at
    // the rows' new indexes.
    final List selection = table == null ? Collections.emptyList() : getSelectedItems();
    visibleRows.clear();
    // The field's text is trimmed, so spaces around it do not affect the match.
    final String pattern = filterField == null || filterField.isDisposed() ? "" : filterField.getText().trim();
    for (Object row : rows) {
      if (filter == null || filter.accepts(row, pattern)) {
        visibleRows.add(row);
      }
    }
    if (!sortOrder.isEmpty()) {
      // List.sort is stable, so rows that are equal in every sort column keep their order from the
      // source list.
      visibleRows.sort(this::compareRows);
    }
    final Table control = table;
    // Without a live table the filtered rows are kept but nothing is shown.
    if (control == null || control.isDisposed() || updateDepth > 0) {
      return;
    }
    // Setting the count and clearing every item makes SWT ask fillItem again for each visible row.
    control.setItemCount(visibleRows.size());
    control.clearAll();
    // Rows that were filtered out lose their selection; no selection event is fired here.
    selectRows(selection);
    if (focusedItem != null) {
      final int index = visibleRows.indexOf(focusedItem);
      if (index >= 0) {
        control.showItem(control.getItem(index));
      }
    }
    // Iterates over copies, so a listener may add or remove listeners while it is being told.
    for (Refreshable2 listener : creating ? new ArrayList<Refreshable2>() : new ArrayList<Refreshable2>(refreshListeners)) {
      listener.refresh();
    }
    for (Callback option : new ArrayList<Callback>(options)) {
      option.run();
    }
    // postIdle also makes one attempt to select the pending key.
    postIdle();
  }

  /** Drops the shown cells, so that they are filled and measured anew when next shown. */
  public void prepareRefresh() {
    if (table != null && !table.isDisposed()) {
      table.clearAll();
    }
  }

  /** Shows rows set from now on only once the events in the queue are handled. */
  public void markDeferred() {
    deferred = true;
  }

  /** Holds back showing the rows until the matching endUpdate. */
  public void beginUpdate() {
    // Calls must be paired: each beginUpdate needs exactly one matching endUpdate.
    updateDepth++;
    // The busy flag is set on every beginUpdate, nested or not, but it is cleared only when the
    // outermost update ends.
    if (busyFlag != null) {
      busyFlag.setActive(true);
    }
  }

  public void endUpdate() {
    Preconditions.assertTrue(updateDepth > 0);
    updateDepth--;
    if (updateDepth == 0) {
      if (busyFlag != null) {
        busyFlag.setActive(false);
      }
      // Only the outermost endUpdate refreshes, doing the work that the refreshes in between
      // skipped.
      refresh();
    }
  }

  public boolean isUpdating() {
    return updateDepth > 0;
  }

  /** Tells the listeners that an update ended, so they show its result. */
  public void afterUpdate() {
    // Updates the actions and runs the selection listeners even when the selection has not
    // changed.
    fireSelectionChanged();
  }

  /** Whether the control is made and shows the current rows. */
  public boolean isReady() {
    // False while a deferred refresh is still queued, because the rows shown may be out of date.
    return composite != null && !composite.isDisposed() && updateDepth == 0 && !refreshPosted;
  }

  // ---- selection

  @Nullable
  public Object getSelectedItem() {
    final List selection = getSelectedItems();
    return selection.isEmpty() ? null : selection.get(0);
  }

  @NotNull
  public List getSelectedItems() {
    final List result = new ArrayList();
    final Table control = table;
    // Empty before build and after disposal.
    if (control == null || control.isDisposed()) {
      return result;
    }
    for (int index : control.getSelectionIndices()) {
      if (index < visibleRows.size()) {
        result.add(visibleRows.get(index));
      }
    }
    return result;
  }

  @NotNull
  public List getSelection() {
    return getSelectedItems();
  }

  public int getSelectionCount() {
    return getSelectedItems().size();
  }

  public int getSelectionIndex() {
    // Returns -1 before build, after disposal, and when no row is selected.
    return table == null || table.isDisposed() ? -1 : table.getSelectionIndex();
  }

  /** The row that the table scrolls to and that keeps the focus across refreshes. */
  @Nullable
  public Object getFocusedItem() {
    return focusedItem;
  }

  public void setFocusedItem(@Nullable Object item) {
    focusedItem = item;
  }

  public void setSelectedItem(@Nullable Object item) {
    // null clears the selection.
    setSelectedItems(item == null ? Collections.emptyList() : Collections.singletonList(item));
  }

  public void select(@NotNull Object item) {
    setSelectedItem(item);
  }

  public void selectRef(@NotNull RefModel line) {
    setSelectedItem(line);
  }

  /** Selects the rows, shows the first and tells the listeners. */
  public void setSelectedItems(@NotNull List items) {
    selectRows(items);
    fireSelectionChanged();
  }

  /** Selects the rows again after a reload, without telling the listeners. */
  public void restoreSelectedItems(@NotNull List items) {
    selectRows(items);
  }

  public void setSelection(@NotNull Set items) {
    setSelectedItems(new ArrayList(items));
  }

  /**
   * Selects the rows that are in the set, or whose commit or its hash text is, and tells the
   * listeners (a revealed commit: AbstractViewPanel.restoreSelection hands the rows).
   */
  public void selectByHashes(@NotNull Set hashes) {
    final List selection = new ArrayList();
    for (Object row : visibleRows) {
      final Object commit = row instanceof RefModel ? ((RefModel) row).getCommit() : null;
      // Matches the row itself, its commit, or the commit's string, so a set of hash texts works
      // as well as a set of commit objects.
      if (hashes.contains(row) || commit != null && (hashes.contains(commit) || hashes.contains(commit.toString()))) {
        selection.add(row);
      }
    }
    setSelectedItems(selection);
  }

  public void selectFirst() {
    // Selects the first row as shown, after filtering and sorting; if no rows are shown, the
    // selection is cleared.
    setSelectedItems(visibleRows.isEmpty() ? Collections.emptyList() : Collections.singletonList(visibleRows.get(0)));
  }

  /** Selects the row with the key, as the key model or else the first column gives it, once shown. */
  public void setSelectedKey(@Nullable String key) {
    selectedKey = key;
    selectKey();
  }

  private void selectKey() {
    // Before the table exists, the key stays pending until the next refresh.
    if (selectedKey == null || table == null) {
      return;
    }
    for (Object row : visibleRows) {
      // The first visible row with an equal key wins; a key that is hidden or absent selects
      // nothing.
      if (selectedKey.equals(keyOf(row))) {
        setSelectedItem(row);
        return;
      }
    }
  }

  private void selectRows(@NotNull Collection items) {
    final Table control = table;
    if (control == null || control.isDisposed()) {
      return;
    }
    final List<Integer> indexes = new ArrayList<Integer>();
    for (Object item : items) {
      final int index = visibleRows.indexOf(item);
      if (index >= 0) {
        indexes.add(index);
      }
    }
    // A single-selection table takes only the first match, in the order the items were given.
    // Example: items [b, a] shown as [a, b] select only index 1.
    final int[] selection = new int[multiSelection ? indexes.size() : Math.min(1, indexes.size())];
    for (int i = 0; i < selection.length; i++) {
      selection[i] = indexes.get(i);
    }
    // Rows that are not shown are skipped without error, and an empty array clears the selection.
    control.setSelection(selection);
    if (selection.length > 0) {
      control.showItem(control.getItem(selection[0]));
    }
  }

  // ---- checked rows

  /** Gives the rows check boxes; told whenever a check changes. */
  public void setChangeCallback(@NotNull Callback callback) {
    changeCallback = callback;
    setCheckable();
  }

  /** Gives the rows check boxes, which the model's actions check and uncheck through this table. */
  public void setModel(@NotNull Object model) {
    // The model itself is not kept; only the check boxes are turned on.
    setCheckable();
  }

  private void setCheckable() {
    if (!checkable) {
      // CHECK can be set only when the control is created; if the control is not built yet,
      // recreateTable returns and build applies the style later.
      checkable = true;
      recreateTable();
    }
  }

  /** Checks all rows. */
  public void initSelection() {
    // Checks every row in the list, including rows that the filter hides.
    setChecked(rows);
  }

  /** Checks exactly the given rows. */
  public void setChecked(@NotNull Collection items) {
    checked.clear();
    // Rows that are not in the list may be stored here, but getCheckedItems reports only rows that
    // are in the list.
    checked.addAll(items);
    if (table != null && !table.isDisposed()) {
      // clearAll makes fillItem run again, so every check box shows its new state.
      table.clearAll();
    }
    if (changeCallback != null) {
      changeCallback.run();
    }
  }

  public int getCheckedCount() {
    return getCheckedItems().size();
  }

  /** The checked rows, in the order they were set. */
  @NotNull
  public List getCheckedItems() {
    final List result = new ArrayList();
    // Walks rows rather than the set, which gives the list's order and ignores checks on rows that
    // are not in the list.
    for (Object row : rows) {
      if (checked.contains(row)) {
        result.add(row);
      }
    }
    return result;
  }

  // ---- listeners and actions

  /** Told when the selection changes. */
  public void addSelectionListener(@NotNull Callback listener) {
    selectionListeners.add(listener);
  }

  public void addSelectionCallback(@NotNull Callback listener) {
    addSelectionListener(listener);
  }

  public void addListener(@NotNull Callback listener) {
    addSelectionListener(listener);
  }

  /** Told the value of a clicked cell, such as the commit of a graph edge or a link target. */
  public void addListener(@NotNull ValueListener listener) {
    valueListeners.add(listener);
  }

  public void addListener(@NotNull ObjectHandler handler) {
    objectHandlers.add(handler);
  }

  /** Told after the rows are shown anew. */
  public void addRefreshListener(@NotNull Refreshable2 listener) {
    refreshListeners.add(listener);
  }

  /** Told when the content of the table changes, that is after the rows are shown anew. */
  public void addChangeListener(@NotNull TableChangeListener listener) {
    // The listener's fire method is adapted into a refresh listener, so it is told at the same
    // points as other refresh listeners.
    refreshListeners.add(listener::fire);
  }

  /** Run when the user asks for a refresh with F5 in the table. */
  public void addRefreshAction(@NotNull Refreshable2 action) {
    refreshActions.add(action);
  }

  /** Run after the rows are shown anew, so that an option can apply itself to them. */
  public void addOption(@NotNull Callback option) {
    options.add(option);
  }

  /** An action that is updated whenever the selection changes. */
  public void addAction(@NotNull ActionItem action) {
    actions.add(action);
    // Updated at once so it reflects the current selection.
    action.update();
  }

  public void add(@NotNull ActionItem action) {
    addAction(action);
  }

  public void addToolbarItem(@NotNull ActionItem action) {
    addAction(action);
  }

  public void remove(@NotNull ActionItem action) {
    actions.remove(action);
  }

  /** Closed when the table is disposed. */
  public void addAction(@NotNull CloseHandler handler) {
    closeHandlers.add(handler);
  }

  /** Told whenever the table has shown new rows and the events in the queue are handled. */
  public void setIdleCallback(@NotNull IdleCallback callback) {
    idleCallback = callback;
  }

  /** The group whose busy state shows while the rows update. */
  public void setStateGroup(@NotNull StateGroup group) {
    stateGroup = group;
    busyFlag = group.createFlag(1);
  }

  /** Gives each row a key, used to find a row again by its key. */
  public void setKeyModel(@NotNull AbstractKeyModel model) {
    keyModel = model;
  }

  // ---- default action and menu

  /** Run on a double click or Enter. */
  public void setDefaultAction(@NotNull ActionItem action) {
    defaultAction = action;
    // The default action is also registered as an action updated on selection changes, so its
    // enabled state follows the selection.
    addAction(action);
  }

  /** Run on a double click or the key stroke. */
  public void setDefaultAction(@NotNull ActionItem action, @NotNull KeyStroke key) {
    // The key stroke is added on top of the Enter and double-click path, which still works.
    defaultKey = key;
    setDefaultAction(action);
  }

  public void setDefaultButton(@NotNull ActionItem button) {
    setDefaultAction(button);
  }

  public void addDispatcher(@NotNull ActionItem dispatcher) {
    setDefaultAction(dispatcher);
  }

  /** Picks which of the selected rows may be dragged out of the table. */
  public void setActionHandler(@NotNull com.miratra.core.gui.ActionHandler handler) {
    dragFilter = handler;
  }

  /** The selected rows a drag takes: all of them, or those that the drag filter lets go. */
  @NotNull
  public List getDraggedItems() {
    final List selection = getSelectedItems();
    // An empty selection is returned without asking the filter.
    return dragFilter != null && !selection.isEmpty() ? dragFilter.filterDraggedItems(selection) : selection;
  }

  public void setContextMenu(@Nullable Menu menu) {
    this.menu = menu;
    if (table != null && !table.isDisposed()) {
      table.setMenu(menu);
    }
  }

  public void setMenu(@Nullable Menu menu) {
    setContextMenu(menu);
  }

  /** A context menu that the contributor fills each time it is shown. */
  public void setContextMenu(@NotNull MenuContributor contributor) {
    menuContributor = contributor;
    // Before the table exists only the contributor is kept; createTable calls this method again
    // for the new control.
    if (table == null || table.isDisposed()) {
      return;
    }
    final Menu contextMenu = new Menu(table);
    contextMenu.addListener(SWT.Show, event -> {
      // Old items are disposed each time the menu opens, so the contributor fills an empty menu,
      // given the cursor location.
      for (org.eclipse.swt.widgets.MenuItem item : contextMenu.getItems()) {
        item.dispose();
      }
      contributor.populate(contextMenu, table.getDisplay().getCursorLocation());
    });
    setContextMenu(contextMenu);
  }

  // ---- events

  private void fillItem(@NotNull Event event) {
    final TableItem item = (TableItem) event.item;
    // The virtual table asks by item, and the item's index maps to the row in visibleRows.
    final int index = table.indexOf(item);
    if (index < 0 || index >= visibleRows.size()) {
      return;
    }
    final Object row = visibleRows.get(index);
    // The row object is stored on the item, so the check and click handlers can read the row
    // directly.
    item.setData(row);
    int cell = 0;
    for (Column column : columns) {
      if (column.visible) {
        // RowRenderer columns are given empty text.
        final String text = column.provider instanceof RowRenderer ? "" : textOf(column.provider, row);
        // cell counts only visible columns, matching the TableColumns that updateColumns made.
        item.setText(cell++, text != null ? text : "");
      }
    }
    if (checkable) {
      item.setChecked(checked.contains(row));
    }
  }

  private void handleSelection(@NotNull Event event) {
    // A check box toggle arrives as a Selection event with detail CHECK and is not treated as a
    // selection change.
    if (event.detail == SWT.CHECK) {
      final TableItem item = (TableItem) event.item;
      final Object row = item.getData();
      if (!editable) {
        // In a table that is not editable, the box is set back to its stored state.
        item.setChecked(checked.contains(row));
        return;
      }
      if (item.getChecked()) {
        checked.add(row);
      }
      else {
        checked.remove(row);
      }
      if (changeCallback != null) {
        changeCallback.run();
      }
      return;
    }
    fireSelectionChanged();
  }

  private void handleKey(@NotNull Event event) {
    // F5 with no modifier runs the refresh actions; iterating over a copy allows the list to
    // change while they run.
    if (event.keyCode == SWT.F5 && (event.stateMask & SWT.MODIFIER_MASK) == 0) {
      for (Refreshable2 action : new ArrayList<Refreshable2>(refreshActions)) {
        action.refresh();
      }
    }
    // The modifiers must match exactly, so Ctrl+Shift plus the key does not trigger a default
    // bound to Ctrl plus the key.
    if (defaultKey != null && event.keyCode == defaultKey.getKeyCode()
        && (event.stateMask & SWT.MODIFIER_MASK) == defaultKey.getModifiers()) {
      runDefaultAction();
    }
  }

  private void handleClick(@NotNull Event event) {
    final Point point = new Point(event.x, event.y);
    final TableItem item = table.getItem(point);
    // A click on empty space, or on an item not yet filled, does nothing.
    if (item == null || item.getData() == null) {
      return;
    }
    int cell = 0;
    for (Column column : columns) {
      if (!column.visible) {
        continue;
      }
      // cell advances only for visible columns, in their order in the table.
      final Rectangle bounds = item.getBounds(cell++);
      if (bounds.contains(point) && column.provider instanceof CellTargetProvider) {
        // The point is passed relative to the cell's top-left corner.
        final Object target = ((CellTargetProvider) column.provider).getHitTarget(item.getData(), new Point(point.x - bounds.x, point.y - bounds.y));
        if (target != null) {
          for (ValueListener listener : new ArrayList<ValueListener>(valueListeners)) {
            listener.valueChanged(target);
          }
          for (ObjectHandler handler : new ArrayList<ObjectHandler>(objectHandlers)) {
            handler.handle(target);
          }
        }
        // Returns after the first CellTargetProvider cell that contains the point, whether or not
        // that cell gave a target.
        return;
      }
    }
  }

  private void runDefaultAction() {
    // Enter or a double click with nothing selected does nothing.
    if (getSelectedItems().isEmpty()) {
      return;
    }
    if (defaultAction != null) {
      // Updated first, so its enabled state reflects the current selection before it runs.
      defaultAction.update();
      if (defaultAction.isEnabled()) {
        defaultAction.execute();
      }
    }
  }

  private void fireSelectionChanged() {
    // Actions are updated before listeners run, so the listeners see the actions' current states.
    for (ActionItem action : new ArrayList<ActionItem>(actions)) {
      action.update();
    }
    for (Callback listener : new ArrayList<Callback>(selectionListeners)) {
      listener.run();
    }
  }

  /**
   * Tells the idle callback, once the events in the queue are handled, that the table shows its
   * rows; a table without rows (a log not loaded yet) has nothing to go on from.
   */
  private void postIdle() {
    final IdleCallback callback = idleCallback;
    // Nothing is posted before build or while no rows are shown.
    if (callback != null && composite != null && !visibleRows.isEmpty()) {
      composite.getDisplay().asyncExec(() -> {
        // Skipped if the table was disposed or an update began in the meantime.
        if (!isDisposed() && updateDepth == 0) {
          callback.onIdle();
        }
      });
    }
    // The pending key gets one attempt per refresh and is then dropped, whether or not a row
    // matched.
    selectKey();
    selectedKey = null;
  }

  private void disposed() {
    // Undoes what addColumn and updateColumns attached, then runs the close handlers.
    if (idleCallback != null) {
      idleCallback.stop();
    }
    for (Column column : columns) {
      if (column.provider instanceof TableEventHandler) {
        ((TableEventHandler) column.provider).removeListener(this);
      }
    }
    // Each renderer is detached once, matching its single attach in updateColumns.
    for (RowRenderer renderer : attachedRenderers) {
      renderer.detach(this);
    }
    for (CloseHandler handler : new ArrayList<CloseHandler>(closeHandlers)) {
      handler.close();
    }
  }

  // ---- columns of any kind

  @NotNull
  private static String nameOf(@NotNull Object column) {
    // The checks run in order, so an object that is several column kinds takes the name from the
    // first kind that matches.
    if (column instanceof TableEventHandler) {
      return ((TableEventHandler) column).getTitle();
    }
    if (column instanceof LabelColumn) {
      return ((LabelColumn) column).getName();
    }
    if (column instanceof NumberColumn) {
      return ((NumberColumn) column).getName();
    }
    if (column instanceof StringColumn) {
      return ((StringColumn) column).getName();
    }
    if (column instanceof ColumnBase) {
      return ((ColumnBase) column).getName();
    }
    if (column instanceof RowRenderer) {
      return ((RowRenderer) column).getName();
    }
    if (column instanceof AbstractTableColumn) {
      return ((AbstractTableColumn) column).title;
    }
    // Unknown column kinds all get the same empty name, so they share one sort id.
    return "";
  }

  private static boolean isNumeric(@NotNull Object column) {
    return column instanceof NumberColumn;
  }

  /** The text of the row's cell in the column. */
  @Nullable
  private static String textOf(@NotNull Object column, @NotNull Object row) {
    if (column instanceof TableEventHandler) {
      return ((TableEventHandler) column).getText(row);
    }
    if (column instanceof LabelColumn) {
      return ((LabelColumn) column).getText(row);
    }
    if (column instanceof NumberColumn) {
      return ((NumberColumn) column).getText(row);
    }
    if (column instanceof StringColumn) {
      return ((StringColumn) column).getText(row);
    }
    if (column instanceof AbstractTableColumn) {
      return ((AbstractTableColumn) column).textOf(row);
    }
    if (column instanceof TreeColumn) {
      return ((TreeColumn) column).getText(row);
    }
    if (column instanceof TextComparator) {
      // This cast means TextComparator columns expect Comment rows.
      return ((TextComparator) column).getText((Comment) row);
    }
    // ColumnBase and CellTextProvider columns write into a PlainWriter, which keeps only the text.
    final PlainWriter writer = new PlainWriter();
    if (column instanceof ColumnBase) {
      ((ColumnBase) column).renderRow(row, writer);
      return writer.toString();
    }
    if (column instanceof CellTextProvider) {
      ((CellTextProvider) column).writeText(row, false, writer);
      return writer.toString();
    }
    if (column instanceof RowRenderer) {
      return ((RowRenderer) column).getRowText(row);
    }
    // An unknown column kind shows the row's string form.
    return String.valueOf(row);
  }

  /** The key of the row: the key model's, else the text of the first column. */
  @Nullable
  private String keyOf(@NotNull Object row) {
    if (keyModel != null) {
      return keyModel.getKey(row);
    }
    // With no columns, the row's own string form is its key.
    return columns.isEmpty() ? String.valueOf(row) : textOf(columns.get(0).provider, row);
  }

  private int compareRows(Object row1, Object row2) {
    // For each sort spec, every column with that name is tried, and the first non-zero result
    // decides.
    for (ColumnSpec spec : sortOrder) {
      for (Column column : columns) {
        if (nameOf(column.provider).equals(spec.getColumnId())) {
          final int result = compare(column.provider, row1, row2, spec.isDescending());
          if (result != 0) {
            return result;
          }
        }
      }
    }
    // Rows equal in every sort column compare as 0, so the stable sort keeps their relative order.
    return 0;
  }

  private static int compare(@NotNull Object column, Object row1, Object row2, boolean descending) {
    if (column instanceof LabelColumn) {
      return ((LabelColumn) column).compare(row1, row2, descending);
    }
    if (column instanceof NumberColumn) {
      return ((NumberColumn) column).compare(row1, row2, descending);
    }
    // && binds tighter than ||, so a TextComparator takes this branch even when it is a
    // SelectionAction, and any other SelectionAction falls through to the checks below.
    if (column instanceof ColumnBase && !(column instanceof SelectionAction) || column instanceof TextComparator) {
      // ColumnBase and ItemRendererBase take an ascending flag, hence the negation; the other
      // kinds take a descending flag.
      return ((ColumnBase) column).compareRows(row1, row2, !descending);
    }
    if (column instanceof ItemRendererBase) {
      return ((ItemRendererBase) column).compare(row1, row2, !descending);
    }
    if (column instanceof AbstractTableColumn) {
      final AbstractTableColumn tableColumn = (AbstractTableColumn) column;
      // A column marked not sortable treats all rows as equal.
      return tableColumn.isSortable() ? tableColumn.compare(row1, row2, descending) : 0;
    }
    final String text1 = textOf(column, row1);
    final String text2 = textOf(column, row2);
    // Compares the lowercased cell text using Locale.ROOT, with null treated as empty; "b" against
    // "A" gives a positive result, and descending negates it.
    final int result = (text1 != null ? text1 : "").toLowerCase(Locale.ROOT).compareTo((text2 != null ? text2 : "").toLowerCase(Locale.ROOT));
    return descending ? -result : result;
  }

  /** Lays out the filter field, the table and the footer, and asks for the preferred rows. */
  private final class TableLayout extends Layout {
    @Override
    protected Point computeSize(Composite owner, int wHint, int hHint, boolean flushCache) {
      final Table control = table;
      // Before the table exists, rows are assumed to be 20 pixels high.
      final int itemHeight = control != null ? control.getItemHeight() : 20;
      final int headerHeight = control != null && headerVisible ? control.getHeaderHeight() : 0;
      // Example: 10 rows of 18 pixels, a 22-pixel header and a 1-pixel border ask for 10*18 + 22 +
      // 2 = 204 pixels.
      int height = preferredHeight != SWT.DEFAULT ? preferredHeight : preferredRows * itemHeight + headerHeight + 2 * (control != null ? control.getBorderWidth() : 0);
      int width = preferredWidth != SWT.DEFAULT ? preferredWidth : control != null ? control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x : 200;
      // A visible filter field or footer adds its height, and widens the result if it is wider.
      for (Control extra : new Control[] {filterField, footer}) {
        if (extra != null && !extra.isDisposed() && extra.getVisible()) {
          final Point size = extra.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
          height += size.y;
          width = Math.max(width, size.x);
        }
      }
      // Explicit width and height hints override the computed size.
      return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
    }

    @Override
    protected void layout(Composite owner, boolean flushCache) {
      final Rectangle area = owner.getClientArea();
      int top = area.y;
      int bottom = area.y + area.height;
      // The filter field takes the top, the footer takes the bottom, and the table fills the space
      // between them.
      if (filterField != null && !filterField.isDisposed() && filterField.getVisible()) {
        final int height = filterField.computeSize(area.width, SWT.DEFAULT, flushCache).y;
        filterField.setBounds(area.x, top, area.width, height);
        top += height;
      }
      if (footer != null && !footer.isDisposed() && footer.getVisible()) {
        final int height = footer.computeSize(area.width, SWT.DEFAULT, flushCache).y;
        bottom -= height;
        footer.setBounds(area.x, bottom, area.width, height);
      }
      if (table != null && !table.isDisposed()) {
        // The height is clamped at zero, so it never goes negative even when the field and footer
        // need more than the whole area.
        table.setBounds(area.x, top, area.width, Math.max(0, bottom - top));
      }
    }
  }
}
