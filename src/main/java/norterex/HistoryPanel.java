/*
 * Shows the revision history of one repository location in a multi-select table and tracks which
 * revisions are chosen. reload hands a ReloadingHandlerTask to TaskProgress; createRefresh reads
 * the log over a short-lived session and returns a handler, and show applies handlers on the UI
 * thread only while the table is alive. Chosen revisions are kept in controller as revision ids,
 * so they survive a reload that replaces every row. Each selection change or redraw notifies the
 * listeners through fireChanged.
 */
package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.WindowSupport;

/**
 * The revision list of the Mercurial operation dialogs (merge, cherry-pick, backout, update): the
 * history of the dialog's location, loaded in the background and shown newest first, in a table
 * whose selection the dialog reads. It is a field of the dialog, whose listeners are told of every
 * change of the selection, and the window in which its loaded revisions are applied.
 */
public final class HistoryPanel implements CommandEvent, ParentWindow {
  /**
   * The order must match the texts set per row in updateView: number and short id, message,
   * author, date.
   */
  private static final String[] COLUMNS = {"Revision", "Message", "Author", "Date"};

  @NotNull
  private final LocatorCache locator;
  @NotNull
  private final RepositoryContext repositoryContext;
  @NotNull
  private final ActionContext actionContext;

  /**
   * The revisions selected in the list; a reload selects them again. Cleared before rows are
   * removed and when the list is loaded with nothing selected.
   */
  final Set<RevisionId> controller = new HashSet<RevisionId>();
  /**
   * The rows of the list.
   */
  final LogList logPanel = new LogList();

  private final List<CommandListener> listeners = new ArrayList<CommandListener>();
  private final DateFormat dateFormat = new DateFormats().getDateTimeFormat();
  /**
   * Stays null until createControl runs; setEnabled, getMatchingEntries and updateView check it
   * for null and disposal first.
   */
  private Table table;
  /**
   * Remembered so that a panel disabled before createControl starts with a disabled table.
   */
  private boolean enabled = true;
  /**
   * Volatile because the dispose listener sets it on the UI thread while the log collector reads
   * it on the loading thread.
   */
  private volatile boolean disposed;

  /**
   * The settings are those of the log roots; the history list shows the revisions of the location
   * alone, so it does not read them.
   */
  public HistoryPanel(@NotNull LocatorCache locator, @NotNull RepositoryContext repositoryContext, @Nullable LogRootSettings settings, @NotNull ActionContext actionContext) {
    this.locator = locator;
    this.repositoryContext = repositoryContext;
    this.actionContext = actionContext;
  }

  @NotNull
  public Composite createControl(@NotNull Composite parent) {
    Composite composite = WindowSupport.createComposite(parent);
    table = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    // Room for ten revisions to pick from: the rows load after a dialog takes the height it needs.
    final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // With an item height of 20 pixels the hint is 200.
    tableData.heightHint = table.getItemHeight() * 10;
    table.setLayoutData(tableData);
    for (String title : COLUMNS) {
      TableColumn column = new TableColumn(table, SWT.LEFT);
      column.setText(title);
      column.setWidth(title.equals("Message") ? 300 : 120);
    }
    table.setEnabled(enabled);
    table.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The set is rebuilt from the table each time rather than updated, so deselected rows drop
        // out of controller.
        controller.clear();
        for (LogItem item : logPanel.getMatchingEntries()) {
          controller.add(item.getLogEntry().getDetails());
        }
        fireChanged();
      }
    });
    // Once this is set, the collector returns false and show skips pending handlers.
    table.addDisposeListener(e -> disposed = true);
    // Rows loaded before the table existed are drawn now, since updateView skipped them while
    // table was null.
    logPanel.updateView();
    return composite;
  }

  /**
   * Loads the list again; the revisions selected now stay selected.
   */
  public void refresh() {
    reload(true);
  }

  /**
   * Loads the list again with nothing selected.
   */
  public void clear() {
    // The handler clears controller again when it runs, so a selection made while loading is
    // dropped too.
    controller.clear();
    reload(false);
  }

  /**
   * Loads the history of the location; runs off the UI thread. The handler shows the loaded rows,
   * selecting the remembered revisions again only when the list is refreshed.
   */
  @NotNull
  ActionHandler createRefresh(boolean refreshed) throws ProcessException {
    RepositoryFile entry = locator.getEntry();
    final List<LogItem> items = new ArrayList<LogItem>();
    LogVisitor collector = logEntry -> {
      items.add(new LogItem(logEntry.getDate(), logEntry));
      return !disposed;
    };
    // The session is closed in the finally block even when the log throws, so the pooled
    // connection is handed back.
    HgSession session = repositoryContext.getSessions().find(entry.getRoot(), 0, actionContext);
    try {
      LogCommand log = session.createLog();
      FilePath path = entry.getPath();
      // A root or directory lists the whole repository from the tip's number down to revision 0,
      // and an empty repository skips the call and leaves no rows; a file lists only its own
      // history with no revision bound.
      if (path.isRoot() || path.isDirectory()) {
        Repository5 repository = session.getConnection();
        if (!repository.isEmpty()) {
          log.logRange(repository.getRevisionNumber(repository.requireTip()), 0, collector, Flags.NONE, CancelToken.NONE);
        }
      }
      else {
        log.log(path, null, collector, Flags.NONE, CancelToken.NONE);
      }
    }
    finally {
      session.close();
    }
    // The handler runs later through show; with refreshed false it clears controller, so none of
    // the new rows comes up selected.
    return context -> {
      if (!refreshed) {
        controller.clear();
      }
      logPanel.setEntries(items);
    };
  }

  /**
   * The first selected revision, or null when none is selected.
   */
  @Nullable
  public RevisionTarget getSelected() {
    // A Revision wraps the log entry, so its commit is the same id that controller keeps for that
    // row.
    List<LogItem> selected = logPanel.getMatchingEntries();
    return selected.isEmpty() ? null : new Revision(selected.get(0).getLogEntry());
  }

  /**
   * Passes only when exactly one revision is selected; with none selected it throws without a
   * message, with several with the given one.
   */
  public void validateSelection(@NotNull String message) throws InvalidFileException {
    int count = logPanel.getMatchingEntries().size();
    if (count == 0) {
      throw new InvalidFileException();
    }
    if (count > 1) {
      throw new InvalidFileException(message);
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    // Before createControl only the flag is stored, and createControl applies it.
    if (table != null && !table.isDisposed()) {
      table.setEnabled(enabled);
    }
  }

  @NotNull
  @Override
  public Control getControl() {
    return table;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void addListener(@NotNull CommandListener listener) {
    listeners.add(listener);
  }

  @NotNull
  @Override
  public ActionContext getDialogOwner() {
    return actionContext;
  }

  /**
   * Applies the handler on the UI thread, unless the list is gone by then.
   */
  @Override
  public void show(@NotNull ActionHandler handler) {
    // asyncExec queues the handler and returns at once, so the loading thread does not wait for
    // the UI; disposal is checked when the handler actually runs.
    Display.getDefault().asyncExec(() -> {
      if (!disposed) {
        handler.run(actionContext);
      }
    });
  }

  private void reload(boolean refreshed) {
    TaskProgress.run(new ReloadingHandlerTask(this, this, refreshed, AbstractCallbacks.NO_OP), repositoryContext.getExecutor(),
            "Loading history", true, true, this, actionContext);
  }

  private void fireChanged() {
    // Iterating a copy lets a listener add another listener during a callback without breaking the
    // loop.
    for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
      listener.onCommand(this);
    }
  }

  /**
   * The rows of the list, newest first, and the table that shows them.
   */
  final class LogList {
    /**
     * Kept in table order, so a table index picks its row straight from this list, as
     * getMatchingEntries does.
     */
    private final List<LogItem> entries = new ArrayList<LogItem>();

    @NotNull
    public List<LogItem> getEntries() {
      return new ArrayList<LogItem>(entries);
    }

    /**
     * The rows selected in the table.
     */
    @NotNull
    public List<LogItem> getMatchingEntries() {
      List<LogItem> matching = new ArrayList<LogItem>();
      if (table != null && !table.isDisposed()) {
        for (int index : table.getSelectionIndices()) {
          matching.add(entries.get(index));
        }
      }
      return matching;
    }

    public void removeEntries(@NotNull List<LogItem> removed) {
      // The table is not redrawn here, so it shows the old rows until updateView runs.
      entries.removeAll(removed);
    }

    void setEntries(@NotNull List<LogItem> loaded) {
      entries.clear();
      entries.addAll(loaded);
      // Sorting on each load puts rows newest first whatever order the log produced them in.
      Collections.sort(entries, new ReverseTimeComparator(HistoryPanel.this));
      updateView();
    }

    /**
     * Fills the table with the rows, selects the remembered revisions and tells the listeners.
     */
    public void updateView() {
      if (table == null || table.isDisposed()) {
        return;
      }
      // The table is rebuilt in full on each call; selection is restored by revision id rather
      // than by index, because a reload can shift rows.
      table.removeAll();
      List<Integer> selected = new ArrayList<Integer>();
      for (int index = 0; index < entries.size(); index++) {
        LogItem item = entries.get(index);
        HgLogEntry entry = item.getLogEntry();
        TableItem row = new TableItem(table, SWT.NONE);
        // A revision with number 12 and short id abc shows as 12:abc.
        row.setText(new String[]{entry.getNumber() + ":" + entry.getShortId(), entry.getName(), entry.getAuthorName(),
                dateFormat.format(item.getDate())});
        if (controller.contains(entry.getDetails())) {
          selected.add(index);
        }
      }
      int[] indices = new int[selected.size()];
      for (int i = 0; i < indices.length; i++) {
        indices[i] = selected.get(i);
      }
      table.setSelection(indices);
      fireChanged();
    }
  }

  /**
   * A selected revision: its commit, and its message as the label.
   */
  private static final class Revision implements RevisionTarget {
    @NotNull
    private final HgLogEntry entry;

    Revision(@NotNull HgLogEntry entry) {
      this.entry = entry;
    }

    @Override
    public RevisionId getCommit() {
      return entry.getDetails();
    }

    @Override
    public String getLabel() {
      // The label reads the raw entry's message, while the Message column shows getName().
      return entry.getRaw().getMessage();
    }
  }
}
