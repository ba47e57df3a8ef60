/*
 * Runs the commit load off the UI thread. onShow captures the SWT Display and hands load to the
 * repository executor, and load posts its rows back with asyncExec. The per-dialog Host bundles
 * the loader that reads changesets, the layouter that turns them into CommitRow objects, and the
 * CommitTable that shows them. The table keeps two lists: all rows, and the rows passing the
 * filter. Indices into the second always match the SWT table items, which every selection method
 * depends on. Selection changes flow from the SWT table through onSelection to registered
 * listeners and back into revalidate.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the Mercurial dialogs in which the user picks commits from the commit graph of the whole
 * repository (rebase). When the dialog shows, the repository's log is loaded in the background and
 * laid out into the commit table of the dialog's {@link Host}; once the first rows stand, the
 * subclass's initializer runs. The subclass checks its choice in {@link #validate(Host)}, which
 * {@link #revalidate()} and {@link #viewSource} run; OK is enabled only while that check passes.
 * Where the subclass also gives {@link SelectionRules}, rows it does not let select are greyed and
 * are not kept selected, and rows it marks movable are shown in bold.
 */
public abstract class CommitSelectionDialog extends AbstractDialog {
  /**
   * Checks the choice again; subclasses register it with their own controls.
   */
  @NotNull
  protected final CommandListener viewSource = event -> revalidate();

  /**
   * Source of the repository entry. Its root is both the root the loader is built for and the root
   * a session is found for in load.
   */
  @NotNull
  private final LocatorCache locator;
  @NotNull
  private final RepositoryContext repositoryContext;
  @NotNull
  private final Host host;
  /**
   * Set on the first onShow so a second call cannot start a second background load.
   */
  private boolean started;

  /**
   * The settings are those of the log roots; the dialog lays out every head of the repository, so
   * it does not read them.
   */
  protected CommitSelectionDialog(@NotNull LocatorCache locator, @NotNull String header, @NotNull String description, @Nullable Image icon,
                                  @NotNull RepositoryContext repositoryContext, @Nullable LogRootSettings settings, @NotNull ActionContext actionContext) {
    super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, header, description, icon, actionContext);
    this.locator = locator;
    this.repositoryContext = repositoryContext;
    // The loader exists before any control is built; load fills it later on the executor thread.
    this.host = new Host(new ChangesetLogLoader(locator.getEntry().getRoot()));
  }

  /**
   * The task that runs once the first rows of the commit table stand.
   */
  @NotNull
  protected abstract Runnable createInitializer();

  /**
   * Checks the choice; throws with the message to show when it does not fit the operation.
   */
  protected abstract void validate(@NotNull Host host) throws InvalidFileException;

  @NotNull
  public final Host getHost() {
    return host;
  }

  /**
   * The repository whose commits the dialog shows; its operations run in it.
   */
  @NotNull
  public final RepositoryFileMapper getRepositoryContext() {
    // Comes from the locator's entry, not from the repositoryContext field, despite the method's
    // name.
    return locator.getEntry().getRoot();
  }

  /**
   * Creates the commit table, with its filter field below it, in the parent.
   */
  @NotNull
  protected final Composite createCommitPanel(@NotNull Composite parent) {
    // Passes the dialog itself as the selection rules only when the subclass implements
    // SelectionRules. Otherwise the table neither greys nor bolds rows and keeps every selection.
    return host.table.createControl(parent, this instanceof SelectionRules ? (SelectionRules)this : null);
  }

  /**
   * Has the listener told of every change of the commit table's selection.
   */
  protected final void setViewSource(@NotNull CommandListener listener) {
    host.table.addListener(listener);
  }

  /**
   * Runs the check of {@link #validate(Host)} again: a failure shows its message and disables OK.
   */
  protected final void revalidate() {
    try {
      validate(host);
      // On success only the error is cleared; nothing in this method enables OK directly.
      setError(null);
    }
    catch (InvalidFileException e) {
      setMessage(e.getMessage(), false);
      // Disabling OK here is the only path that turns it off, so each failure must come through
      // validate.
      setOkEnabled(false);
    }
  }

  /**
   * Runs once the dialog is built, before it opens: starts loading the commits.
   */
  protected void onShow() {
    if (started) {
      return;
    }
    started = true;
    // This first check runs before any rows exist, so a subclass's validate must cope with an
    // empty table.
    revalidate();
    // Captured here on the UI thread because load runs on the executor, where Display.getCurrent
    // returns null.
    final Display display = Display.getCurrent();
    repositoryContext.getExecutor().execute(() -> load(display));
  }

  /**
   * The button row is the last part built, so the dialog is complete once it stands.
   */
  @Override
  protected void createButtons(@NotNull LayoutBuilder builder) {
    super.createButtons(builder);
    onShow();
  }

  /**
   * Loads the changesets of the repository up to all its heads, lays them out and, on the UI
   * thread, shows the rows and runs the initializer the first time.
   */
  private void load(@NotNull Display display) {
    final ChangesetLogLoader loader = host.loader;
    final RepositoryFile entry = locator.getEntry();
    final List<CommitRow> rows = new ArrayList<>();
    try {
      // The session is found for the entry's root with priority 0. The finally block closes it
      // even when a load step throws.
      final HgSession session = repositoryContext.getSessions().find(entry.getRoot(), 0, getActionContext());
      try {
        loader.loadCache(session, Flags.DEFAULT, CancelToken.NONE);
        // A second pass: the loader asks the provider which commits to load from each state it
        // hands over, and the provider answers with that state's heads.
        loader.loadCacheFor(new ChildProvider() {
          @Override
          public Collection getChildren(Object value) {
            return getHeads((CommitState)value);
          }
        }, session, Flags.DEFAULT, CancelToken.NONE);
      }
      finally {
        session.close();
      }
      final CommitState state = loader.createState();
      final Set<RevisionId> roots = new HashSet<>();
      for (RevisionId head : getHeads(state)) {
        // Heads that the built state has no node for are dropped, so the layouter only gets roots
        // it can lay out.
        if (state.getNode(head) != null) {
          roots.add(head);
        }
      }
      for (Object model : host.layouter.layout(roots, loader)) {
        // The cast assumes the layouter's models are CommitRow objects; any other model throws
        // ClassCastException on the executor thread.
        rows.add((CommitRow)model);
      }
    }
    catch (ProcessException e) {
      // On a process failure no rows are set and the initializer never runs. The error is shown on
      // the UI thread, with an empty title when the dialog has none.
      display.asyncExec(() -> Dialogs.showError(getTitle() != null ? getTitle() : "", e.getMessage(), e.getErrorOutput(), false, getActionContext()));
      return;
    }
    display.asyncExec(() -> {
      // The dialog may have closed while the load ran; then the rows are dropped.
      if (getShell() == null || host.table.isDisposed()) {
        return;
      }
      // Read before setRows, which sets ready. For example, the first delivery sees false and runs
      // the initializer, and any later delivery sees true and skips it.
      final boolean first = !host.table.isReady();
      host.table.setRows(rows);
      if (first) {
        createInitializer().run();
      }
    });
  }

  /**
   * The current commit and the heads of every branch, closed branch head and bookmark.
   */
  @NotNull
  private static Set<RevisionId> getHeads(@NotNull CommitState state) {
    final Set<RevisionId> heads = new HashSet<>();
    // A null current commit is skipped. The set merges it when it is also a branch head.
    if (state.getHeadCommit() != null) {
      heads.add(state.getHeadCommit());
    }
    final UserIndex index = state.getCommitIndex();
    for (Object key : index.keys()) {
      // Every value list of the commit index is added, whatever its key, so the set collects the
      // heads of all kinds.
      heads.addAll(index.get(key));
    }
    return heads;
  }

  /**
   * The commit table of the dialog and the loader whose commits it shows.
   */
  public static final class Host {
    @NotNull
    final ChangesetLogLoader loader;
    @NotNull
    final GraphLayouter2 layouter = new GraphLayouter2(new CommitListFactory(), node -> null);
    @NotNull
    final CommitTable table = new CommitTable();

    Host(@NotNull ChangesetLogLoader loader) {
      this.loader = loader;
    }

    @NotNull
    public CommitTableModel getPanel() {
      return table;
    }

    @NotNull
    public AbstractCommitLoader getRepository() {
      return loader;
    }
  }

  /**
   * The table of the commit rows: message, author, date and changeset of each row, newest first
   * as laid out. Its filter field, shown by the filter action, keeps the rows whose message or
   * author holds its text. The Mercurial log window shows its commits in one too.
   */
  static final class CommitTable implements CommitTableModel, CommandEvent {
    /**
     * The order must match the four strings each item gets in showRows.
     */
    private static final String[] COLUMNS = {"Message", "Author", "Date", "Changeset"};

    /**
     * Every laid-out row, unfiltered, in the order setRows received them.
     */
    private final List<CommitRow> rows = new ArrayList<>();
    /**
     * The rows passing the filter. Entry i is always the SWT table's item i, so selection indices
     * index this list.
     */
    private final List<CommitRow> shown = new ArrayList<>();
    private final List<Callback> listeners = new ArrayList<>();
    private final List<Refreshable2> rowsListeners = new ArrayList<>();
    private final List<Callback> selectionListeners = new ArrayList<>();
    private final List<TableListener> tableListeners = new ArrayList<>();
    private final List<CommandListener> commandListeners = new ArrayList<>();
    private final DateFormats dateFormats = new DateFormats();
    private final ActionItem filterAction = new ActionItem("Filter") {
      @Override
      protected void execute() {
        if (filterField != null && !filterField.isDisposed()) {
          ((GridData)filterField.getLayoutData()).exclude = false;
          filterField.setVisible(true);
          filterField.getParent().layout(true);
          filterField.setFocus();
        }
      }
    };
    @Nullable
    private SelectionRules rules;
    private Table table;
    private Text filterField;
    @Nullable
    private Font bold;
    /**
     * Becomes true on the first setRows and never resets; the dialog uses it to run its
     * initializer once.
     */
    private boolean ready;

    @NotNull
    Composite createControl(@NotNull Composite parent, @Nullable SelectionRules rules) {
      this.rules = rules;
      final Composite composite = new Composite(parent, SWT.NONE);
      final GridLayout layout = new GridLayout(1, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      composite.setLayout(layout);
      // MULTI lets several rows be selected at once, so selection lists can hold more than one
      // row.
      table = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
      table.setHeaderVisible(true);
      final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
      tableData.heightHint = 300;
      table.setLayoutData(tableData);
      for (String title : COLUMNS) {
        final TableColumn column = new TableColumn(table, SWT.LEFT);
        column.setText(title);
        // The Message column gets 350 pixels and the others 120.
        column.setWidth("Message".equals(title) ? 350 : 120);
      }
      table.addListener(SWT.Selection, event -> onSelection());
      filterField = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.SEARCH);
      final GridData filterData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      // The field starts hidden and outside the layout, taking no space, until the filter action
      // shows it.
      filterData.exclude = true;
      filterField.setLayoutData(filterData);
      filterField.setVisible(false);
      // Each edit refilters the whole row list through showRows.
      filterField.addListener(SWT.Modify, event -> showRows());
      return composite;
    }

    boolean isDisposed() {
      // Also true before createControl has run, so calls made before the table exists do nothing.
      return table == null || table.isDisposed();
    }

    @Override
    public void setRows(@NotNull List<CommitRow> rows) {
      this.rows.clear();
      // Copies the given rows, so the caller's later changes to its list do not reach the table.
      this.rows.addAll(rows);
      ready = true;
      showRows();
      // Iterates over copies so a listener can register another listener while being notified
      // without a ConcurrentModificationException.
      for (Refreshable2 listener : new ArrayList<>(rowsListeners)) {
        listener.refresh();
      }
      for (Callback listener : new ArrayList<>(listeners)) {
        listener.run();
      }
    }

    @NotNull
    @Override
    public List getItems() {
      // A read-only view of the shown rows, not a copy, so its contents follow later filtering.
      return Collections.unmodifiableList(shown);
    }

    @NotNull
    @Override
    public List getList() {
      return Collections.unmodifiableList(shown);
    }

    @NotNull
    @Override
    public List getNodes() {
      final List nodes = new ArrayList();
      for (CommitRow row : shown) {
        nodes.add(row.getCommit());
      }
      return nodes;
    }

    @NotNull
    @Override
    public List getSelectedItems() {
      final List selected = new ArrayList();
      if (!isDisposed()) {
        for (int index : table.getSelectionIndices()) {
          // Selection indices map straight into shown, since both follow the same item order.
          selected.add(shown.get(index));
        }
      }
      return selected;
    }

    @Override
    public void select(@NotNull CommitRow row) {
      // A row that is filtered out or not in the table gives -1, and nothing changes.
      final int index = shown.indexOf(row);
      if (index >= 0 && !isDisposed()) {
        table.setSelection(index);
        table.showSelection();
        // SWT's setSelection sends no Selection event, so onSelection is called here to apply the
        // rules and tell listeners.
        onSelection();
      }
    }

    @Override
    public boolean isReady() {
      return ready;
    }

    /**
     * Shows the rows again as the selection rules now mark them.
     */
    @Override
    public void redraw() {
      if (isDisposed()) {
        return;
      }
      final TableItem[] items = table.getItems();
      for (int index = 0; index < items.length; index++) {
        // Pairs items and shown by index, relying on both having the same length and order.
        mark(items[index], shown.get(index));
      }
      table.redraw();
    }

    @Nullable
    @Override
    public Object getModel() {
      // The table itself is the model that table listeners receive.
      return this;
    }

    @NotNull
    @Override
    public ActionItem getFilterAction() {
      return filterAction;
    }

    @Override
    public void addListener(@NotNull Callback listener) {
      listeners.add(listener);
    }

    @Override
    public void addRowsListener(@NotNull Refreshable2 listener) {
      rowsListeners.add(listener);
    }

    @Override
    public void addSelectionListener(@NotNull Callback listener) {
      selectionListeners.add(listener);
    }

    @Override
    public void addTableListener(@NotNull TableListener listener) {
      tableListeners.add(listener);
    }

    // CommandEvent

    @NotNull
    @Override
    public Control getControl() {
      return table;
    }

    @Override
    public boolean isEnabled() {
      return !isDisposed() && table.isEnabled();
    }

    @Override
    public void addListener(@NotNull CommandListener listener) {
      // This overload takes CommandListener, which receives the table as the event. The Callback
      // overload keeps a separate list.
      commandListeners.add(listener);
    }

    // GraphRowList

    @Override
    public int getRowCount() {
      return shown.size();
    }

    @NotNull
    @Override
    public List getVisibleItems() {
      return getItems();
    }

    @NotNull
    @Override
    public List getSelection() {
      return getSelectedItems();
    }

    /**
     * Selects the given rows that are shown and scrolls the focused one into view.
     */
    @Override
    public void restoreSelection(@NotNull ListenerMarker selectedItem, @NotNull Set selectedItems) {
      if (isDisposed()) {
        return;
      }
      final List<Integer> kept = new ArrayList<>();
      for (int index = 0; index < shown.size(); index++) {
        // Uses CommitRow equality, which is identity. For example, with shown rows [A, B, C] and
        // selectedItems {C, X}, the selection becomes index 2 only and X is ignored.
        if (selectedItems.contains(shown.get(index))) {
          kept.add(index);
        }
      }
      final int[] indices = new int[kept.size()];
      for (int i = 0; i < indices.length; i++) {
        indices[i] = kept.get(i);
      }
      table.setSelection(indices);
      final int focused = shown.indexOf(selectedItem);
      if (focused >= 0) {
        // The focused row is only scrolled into view. It need not be among the selected rows.
        table.showItem(table.getItem(focused));
      }
      // Called because setSelection sends no event, so the rules and listeners still run.
      onSelection();
    }

    /**
     * Shows the busy cursor over the table while its rows are loading.
     */
    @Override
    public void setBusy(boolean busy) {
      if (!isDisposed()) {
        // A null cursor returns the table to its default cursor.
        table.setCursor(busy ? table.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING) : null);
      }
    }

    /**
     * Fills the table with the rows that pass the filter, keeping the selected rows selected.
     */
    private void showRows() {
      if (isDisposed()) {
        return;
      }
      // Read before the table is cleared. Rows match by identity, so only the same CommitRow
      // objects stay selected after new rows arrive.
      final List selected = getSelectedItems();
      // Trimmed and lowercased, so matching ignores case. A blank field shows every row.
      final String filter = filterField.getText().trim().toLowerCase();
      shown.clear();
      table.removeAll();
      for (CommitRow row : rows) {
        final HgLogEntry entry = row.getLogEntry();
        // Without a log entry, the message falls back to the node's name and the other columns
        // stay empty.
        final String message = entry != null ? entry.getName() : row.getName();
        final String author = entry != null ? entry.getAuthorName() : "";
        // A row stays when its message or author contains the filter. For example, the filter
        // "fix" keeps the message "Fix typo" from any author.
        if (!filter.isEmpty() && !message.toLowerCase().contains(filter) && !author.toLowerCase().contains(filter)) {
          continue;
        }
        shown.add(row);
        final TableItem item = new TableItem(table, SWT.NONE);
        item.setText(new String[]{
            message,
            author,
            entry != null ? dateFormats.getDateTimeFormat().format(entry.getDate()) : "",
            entry != null ? entry.getNumber() + ":" + entry.getShortId() : ""});
        mark(item, row);
        if (selected.contains(row)) {
          // table.select sends no event and onSelection is not called here, so neither the rules
          // nor the listeners run for this restored selection.
          table.select(shown.size() - 1);
        }
      }
    }

    private void mark(@NotNull TableItem item, @NotNull CommitRow row) {
      // Without rules, items keep the table's default colour and font.
      if (rules == null) {
        return;
      }
      final Display display = item.getDisplay();
      final Color foreground = display.getSystemColor(rules.isSelectable(row) ? SWT.COLOR_LIST_FOREGROUND : SWT.COLOR_DARK_GRAY);
      item.setForeground(foreground);
      // A null font returns the item to the table's font, so a row that stops being movable loses
      // the bold.
      item.setFont(rules.isMovable(row) ? boldFont(display) : null);
    }

    @NotNull
    private Font boldFont(@NotNull Display display) {
      if (bold == null) {
        final FontData data = table.getFont().getFontData()[0];
        // Made once from the first FontData of the table's font, keeping its name and height.
        bold = new Font(display, data.getName(), data.getHeight(), SWT.BOLD);
        // An SWT Font holds a native resource, so the bold font is disposed together with the
        // table.
        table.addDisposeListener(event -> bold.dispose());
      }
      return bold;
    }

    /**
     * Drops the rows that the rules do not let select, then tells the listeners.
     */
    private void onSelection() {
      if (rules != null) {
        final List<Integer> kept = new ArrayList<>();
        for (int index : table.getSelectionIndices()) {
          // For example, if indices 0 and 2 are selected and row 2 is not selectable, the
          // selection shrinks to index 0.
          if (rules.isSelectable(shown.get(index))) {
            kept.add(index);
          }
        }
        final int[] indices = new int[kept.size()];
        for (int i = 0; i < indices.length; i++) {
          indices[i] = kept.get(i);
        }
        table.setSelection(indices);
      }
      // Listeners run in a fixed order: selection callbacks, then table listeners, then command
      // listeners. The dialog's revalidate comes through the last group.
      for (Callback listener : new ArrayList<>(selectionListeners)) {
        listener.run();
      }
      for (TableListener listener : new ArrayList<>(tableListeners)) {
        listener.run();
      }
      for (CommandListener listener : new ArrayList<>(commandListeners)) {
        listener.onCommand(this);
      }
    }
  }
}
