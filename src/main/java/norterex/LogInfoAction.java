package norterex;

import java.io.File;
import java.util.Collections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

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
   * The log window: the commit table that its view lays the log's rows out into. Its dialogs and
   * result handlers go to the context the log was started in.
   */
  static final class LogWindow extends TaskOwner implements ChangesView, ParentWindow {
    private final LogInfoAction log;
    private final ActionContext context;
    private final Config2 executor = new DefaultConfig2();
    private final CommitSelectionDialog.CommitTable table = new CommitSelectionDialog.CommitTable();
    private SelectionController controller;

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
      return table.createControl(parent, null);
    }

    @Override
    protected void createControls(@NotNull Shell shell) {
      final ActionItem updater = new ActionItem() {
        @Override
        protected void execute() {
          table.redraw();
        }
      };
      final ActionHost host = new ActionHost(updater) {
        @Override
        public boolean isActionEnabled() {
          return !isClosed();
        }
      };
      controller = log.viewFactory.createView(table, log.roots, host, executor, this);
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
  }
}
