package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.ActionHost;
import com.miratra.core.gui.SwtThreads;

/**
 * Shows a loaded Mercurial log: opens a window on the commits of the logged path, which the view
 * factory lays out from the commit loader with the roots of the graph loader. The loaders were
 * filled while the operation's session was open; later reloads open sessions through the source
 * factory.
 */
final class LogInfoAction implements ActionHandler {
  final LogOperation operation;
  final AbstractCommitLoader commitLoader;
  final FileKind kind;
  final ViewFactory viewFactory;
  final LogSourceFactory sources;
  final CommitGraphLoader roots;

  LogInfoAction(@NotNull LogOperation operation,
                @NotNull AbstractCommitLoader commitLoader,
                @NotNull FileKind kind,
                @NotNull ViewFactory viewFactory,
                @NotNull LogSourceFactory sources,
                @NotNull CommitGraphLoader roots) {
    this.operation = operation;
    this.commitLoader = commitLoader;
    this.kind = kind;
    this.viewFactory = viewFactory;
    this.sources = sources;
    this.roots = roots;
  }

  @Override
  public void run(@NotNull ActionContext context) {
    SwtThreads.checkSwtThread();
    new LogWindow(this, context).open();
  }

  /**
   * The log window: a table of the log's commit rows, the commit table its view lays rows out
   * into. Its dialogs and result handlers go to the context the log was started in.
   */
  static final class LogWindow extends TaskOwner implements ChangesView, CommitTableModel, ParentWindow {
    private final LogInfoAction log;
    private final ActionContext context;
    private final Config2 executor = new DefaultConfig2();
    private final List<CommitRow> rows = new ArrayList<>();
    private final List<CommitRow> shown = new ArrayList<>();
    private final List<Callback> listeners = new ArrayList<>();
    private final List<Refreshable2> rowsListeners = new ArrayList<>();
    private final List<Callback> selectionListeners = new ArrayList<>();
    private final List<TableListener> tableListeners = new ArrayList<>();
    private final ActionItem filterAction = new ActionItem("Filter") {
      @Override
      protected void execute() {
        // Shows the filter field; the rows shown are those whose message or author holds its text.
        ((GridData) filterField.getLayoutData()).exclude = false;
        filterField.setVisible(true);
        filterField.getParent().layout(true);
        filterField.setFocus();
      }
    };
    private Table table;
    private Text filterField;
    private SelectionController controller;
    private boolean ready;

    LogWindow(@NotNull LogInfoAction log, @NotNull ActionContext context) {
      super(context);
      this.log = log;
      this.context = context;
      setTitle("Log " + PathUtils.getDisplayPath(log.operation.path.getPath()));
      initialize();
    }

    @NotNull
    @Override
    protected Control createContents(@NotNull Composite parent) {
      final Composite composite = new Composite(parent, SWT.NONE);
      table = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
      table.setHeaderVisible(true);
      for (String title : new String[]{"Message", "Author", "Date", "Changeset"}) {
        final TableColumn column = new TableColumn(table, SWT.LEFT);
        column.setText(title);
        column.setWidth("Message".equals(title) ? 400 : 150);
      }
      table.addListener(SWT.Selection, event -> fireSelection());
      filterField = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.SEARCH);
      filterField.addListener(SWT.Modify, event -> showRows());
      layoutContent(table, filterField, null, composite);
      ((GridData) filterField.getLayoutData()).exclude = true;
      filterField.setVisible(false);
      return composite;
    }

    @Override
    protected void createControls(@NotNull Shell shell) {
      final ActionItem updater = new ActionItem() {
        @Override
        protected void execute() {
          redraw();
        }
      };
      final ActionHost host = new ActionHost(updater) {
        @Override
        public boolean isActionEnabled() {
          return !isClosed();
        }
      };
      controller = log.viewFactory.createView(this, log.roots, host, executor, this);
    }

    @Override
    protected void initView(@NotNull Shell shell) {
      shell.setSize(900, 600);
      // The loaders already hold the log, so the rows are laid out before the window opens.
      controller.setSelection(Collections.emptyList());
    }

    // ChangesView

    @NotNull
    @Override
    public File getRepoRoot() {
      return log.operation.path.getRoot().getFile();
    }

    @NotNull
    @Override
    public FilePath getLocation() {
      return log.operation.path.getPath();
    }

    @Override
    public void setVisible(boolean visible) {
      getShell().setVisible(visible);
    }

    /**
     * Reloads the log in the background; the view lays the rows out again once it is loaded.
     */
    @Override
    public void refresh() {
      controller.refresh();
      executor.execute(() -> {
        try {
          controller.applyChanges(Collections.emptyList(), true);
        }
        catch (ProcessException e) {
          SwtThreads.runInSwtThread(() -> Dialogs.showError("Log", e.getMessage(), e.getErrorOutput(), false, context));
        }
      });
    }

    // ParentWindow

    @NotNull
    @Override
    public ActionContext getDialogOwner() {
      return context;
    }

    @Override
    public void show(@NotNull ActionHandler handler) {
      SwtThreads.runInSwtThread(() -> handler.run(context));
    }

    // CommitTableModel

    @Override
    public void setRows(@NotNull List<CommitRow> rows) {
      this.rows.clear();
      this.rows.addAll(rows);
      ready = true;
      showRows();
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
      for (int index : table.getSelectionIndices()) {
        selected.add(shown.get(index));
      }
      return selected;
    }

    @Override
    public void select(@NotNull CommitRow row) {
      final int index = shown.indexOf(row);
      if (index >= 0) {
        table.setSelection(index);
        table.showSelection();
        fireSelection();
      }
    }

    @Override
    public boolean isReady() {
      return ready;
    }

    @Override
    public void redraw() {
      table.redraw();
    }

    @Nullable
    @Override
    public Object getModel() {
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

    /**
     * Fills the table with the rows that pass the filter, keeping the selected rows selected.
     */
    private void showRows() {
      final List selected = getSelectedItems();
      final String filter = filterField.getText().trim().toLowerCase();
      shown.clear();
      table.removeAll();
      for (CommitRow row : rows) {
        final LogEntry2 entry = row.getLogEntry();
        final String message = entry != null ? entry.getName() : row.getName();
        final String author = entry != null ? entry.getAuthorName() : "";
        if (!filter.isEmpty() && !message.toLowerCase().contains(filter) && !author.toLowerCase().contains(filter)) {
          continue;
        }
        shown.add(row);
        final TableItem item = new TableItem(table, SWT.NONE);
        item.setText(new String[]{
            message,
            author,
            entry != null ? String.valueOf(entry.getDate()) : "",
            entry != null ? entry.getNumber() + ":" + entry.getShortId() : ""});
        if (selected.contains(row)) {
          table.select(shown.size() - 1);
        }
      }
    }

    private void fireSelection() {
      for (Callback listener : new ArrayList<>(selectionListeners)) {
        listener.run();
      }
      for (TableListener listener : new ArrayList<>(tableListeners)) {
        listener.run();
      }
    }
  }
}
