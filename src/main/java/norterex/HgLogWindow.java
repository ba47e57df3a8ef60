package norterex;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.ActionHost;
import com.miratra.core.gui.SwtThreads;

/**
 * The Mercurial log window of one path of a repository, the counterpart of the git log window. Its
 * commit table shows the log that the log operation loaded, laid out by the view the operation's
 * view factory builds; the selected commit's details are shown beside it. Changes in the
 * repository's hg directory reload the log in the background; the external tools of the tools menu
 * run on the window's task runner, whose progress the status line shows. The tool bar follows the
 * Mercurial log tool bar layout, and the window follows changed accelerator, tool bar and tool
 * settings.
 */
public final class HgLogWindow extends TaskOwner implements ChangesView, FileTaskCallback {
	private final LogInfoAction log;
	private final ProjectContext2 projectContext;
	private final Config2 executor = new DefaultConfig2();
	private final ParentWindow parentWindow;
	private final BackgroundTaskRunner taskRunner;
	private final FileWatcher2 watcher;
	private final FileTableJob operations;
	private final StatusLine statusLine = new StatusLine();
	private final SettingsChangeListener2 settingsListener;
	private final ToolBarProvider toolBarAction;
	/**
	 * The commits that the table selects again once a reload laid its rows out.
	 */
	private final Set<ObjectId2> selectedCommits = new LinkedHashSet<>();
	private SelectionController controller;

	/**
	 * The owner of the dialogs of the window and of its tools.
	 */
	final ActionContext owner = SwtThreads.getSharedData().createContext(this);
	/**
	 * Set while the task runner shows its work in the window; the tools' entries are asked their
	 * state again when it changes.
	 */
	final BusyFlag busyFlag = new BusyFlag();
	final CommitSelectionDialog.CommitTable changes = new CommitSelectionDialog.CommitTable();
	final DetailsPane detailsPanel = new DetailsPane();
	/**
	 * Run when a batch of the window's work ended: the rows are drawn again and the window's
	 * actions ask their state again.
	 */
	final ActionItem refreshTask = new ActionItem() {
		@Override
		protected void execute() {
			changes.redraw();
			for (ActionItem action : accelerators.getContext().getItems()) {
				action.update();
			}
		}
	};
	final WindowActions accelerators;
	final ToolMenuBuilder toolSettings;
	ToolBar toolBar;

	/**
	 * Builds the window on the SWT thread from what the log operation loaded, over the window of
	 * the given context; open shows it.
	 */
	public HgLogWindow(@NotNull LogInfoAction log, @NotNull ActionContext context) {
		// The window opens over the one the log was started in.
		super(context);
		this.log = log;
		projectContext = log.operation.repositoryAccess;

		parentWindow = new TaskProblemSink(this, owner);
		final RefreshTask11 progress = new RefreshTask11(this, statusLine);
		taskRunner = new BackgroundTaskRunner(progress, ProgressMonitor2.NO_OP, parentWindow);
		taskRunner.addListener(new BusyStateListener(this, progress, this::setBusy));
		// The hg directory holds the changesets, bookmarks and the dirstate: a change there reloads
		// the log.
		watcher = FileWatcher2.createFileWatcher(log.operation.path.getRoot(), this, projectContext.getFileChangeRegistrar());
		operations = new FileTableJob(taskRunner, log.operation.sourceFactory, parentWindow, projectContext.getFileChangeRegistrar(), this,
				new ConsoleView(projectContext.getDiffOptions()), watcher);

		toolBarAction = new ToolBarProvider(this);
		toolBarAction.setText("Show Tool Bar");
		accelerators = new WindowActions(projectContext.getCommandContext(), projectContext.getToolBarBinder());
		accelerators.add(ActionKeys.REFRESH, new ActionItem("Refresh") {
			@Override
			protected void execute() {
				refresh();
			}
		});
		accelerators.add(ActionKeys2.filter, changes.getFilterAction());
		accelerators.add(ActionKeys.VIEW_TOOL_BAR, toolBarAction);
		final ActionItem close = getCloseAction();
		close.setText("Close");
		accelerators.add(ActionKeys.WINDOW_CLOSE, close);
		accelerators.reset();
		toolSettings = new DetailsFactory2(this, projectContext.getToolSettings(), projectContext);
		settingsListener = new SettingsChangeListener2(this);

		changes.addSelectionListener(new RefreshAction3(this));
		changes.addRowsListener(this::selectRemembered);

		setTitle("Log " + PathUtils.getDisplayPath(log.operation.path.getPath()));
		initialize();
	}

	@NotNull
	@Override
	protected Control createContents(@NotNull Composite parent) {
		final SashForm panes = new SashForm(parent, SWT.HORIZONTAL);
		final OptionsCard card = new OptionsCard(this, "log", "Log", null);
		card.createControl(panes);
		card.createSidebar(panes);
		panes.setWeights(new int[]{3, 1});
		return panes;
	}

	@Override
	protected void createControls(@NotNull Shell shell) {
		final Menu bar = new Menu(shell, SWT.BAR);
		final Menu logMenu = createMenu(bar, "&Log");
		for (ActionItem action : accelerators.getContext().getItems()) {
			MenuItemFactory.create(action, logMenu);
		}
		toolSettings.setMenu(createMenu(bar, "&Tools"));
		shell.setMenuBar(bar);

		final ActionItem updater = refreshTask;
		final ActionHost host = new ActionHost(updater) {
			@Override
			public boolean isActionEnabled() {
				return !isClosed();
			}
		};
		controller = log.viewFactory.createView(changes, log.roots, host, executor, parentWindow);
	}

	@Nullable
	@Override
	protected Control createToolBar(@NotNull Shell shell) {
		toolBar = new ToolBar(shell, SWT.FLAT | SWT.RIGHT);
		refreshHg();
		return toolBar;
	}

	@Nullable
	@Override
	protected Control createStatusBar(@NotNull Shell shell) {
		return statusLine.createControl(shell);
	}

	@Override
	protected void initView(@NotNull Shell shell) {
		shell.setSize(900, 600);
		toolBarAction.updateVisibility();
		// The loaders already hold the log, so the rows are laid out before the window opens.
		controller.setSelection(Collections.emptyList());
	}

	@Override
	protected void shellCreated(@NotNull Shell shell) {
		super.shellCreated(shell);
		// The listener is posted under every id it handles.
		final EventSink settings = projectContext.getEventSink();
		settings.post("settings.accelerators", settingsListener);
		settings.post("settings.log.toolbar.hg", settingsListener);
		settings.post("settings.preferences.tools", settingsListener);
	}

	@Override
	protected void shellDisposed() {
		projectContext.getEventSink().post(settingsListener);
		watcher.unregister();
		taskRunner.cancelCurrent();
		// Cancels the view's pending graph jobs.
		controller.refresh();
		super.shellDisposed();
	}

	private static Menu createMenu(@NotNull Menu bar, @NotNull String title) {
		final MenuItem item = new MenuItem(bar, SWT.CASCADE);
		item.setText(title);
		final Menu menu = new Menu(item);
		item.setMenu(menu);
		return menu;
	}

	/**
	 * Whether the view is still loading its rows; until then the table shows no progress of its
	 * own and the status is left alone.
	 */
	boolean isBusy() {
		return !changes.isReady();
	}

	/**
	 * Puts the tool bar's buttons in line with the customized Mercurial log layout, taking each
	 * button's action from the window's actions. Must run on the SWT thread.
	 */
	void refreshHg() {
		SwtThreads.checkSwtThread();
		if (toolBar == null || toolBar.isDisposed()) {
			return;
		}
		final ToolBarBinder layout = accelerators.getBinder();
		layout.bind(new ToolBarItems(toolBar, layout.isShowText()), accelerators.getContext());
		toolBar.getParent().layout(true, true);
	}

	/**
	 * Runs the tools that the tools menu starts, and the window's operations.
	 */
	@NotNull
	Cache getRepositoryContext() {
		return operations;
	}

	/**
	 * Remembers the commits of the given rows, which the table selects again after a reload;
	 * extend keeps those remembered before. The details show the rows.
	 */
	void selectRows(@NotNull List rows, boolean extend) {
		if (!extend) {
			selectedCommits.clear();
		}
		for (Object row : rows) {
			final ObjectId2 commit = ((CommitRow) row).getCommitId();
			if (commit != null) {
				selectedCommits.add(commit);
			}
		}
		detailsPanel.refresh();
	}

	/**
	 * Selects the first laid-out row of a remembered commit again.
	 */
	private void selectRemembered() {
		for (Object item : changes.getItems()) {
			final CommitRow row = (CommitRow) item;
			if (row.getCommitId() != null && selectedCommits.contains(row.getCommitId())) {
				changes.select(row);
				return;
			}
		}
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
		final Shell shell = getShell();
		shell.setVisible(visible);
		if (visible) {
			shell.setMinimized(false);
			shell.setActive();
		}
	}

	/**
	 * Reloads the log on the task runner; the view lays the rows out again once it is loaded.
	 */
	@Override
	public void refresh() {
		if (!SwtThreads.isSwtThread()) {
			SwtThreads.runInSwtThread(this::refresh);
			return;
		}
		if (isClosed()) {
			return;
		}
		controller.refresh();
		taskRunner.submit((flags, cancelToken) -> {
			try {
				onExecute();
				return null;
			}
			catch (ProcessException e) {
				return context -> Dialogs.showError("Log", e.getMessage(), e.getErrorOutput(), false, context);
			}
		});
	}

	// FileTaskCallback

	/**
	 * Changes in the hg directory reload the log.
	 */
	@Override
	public void onFinished() {
		refresh();
	}

	/**
	 * Before an operation's files are refreshed, the log is loaded again from the repository.
	 */
	@Override
	public void onExecute() throws ProcessException {
		controller.applyChanges(Collections.emptyList(), true);
	}

	/**
	 * The busy state of the window as the tools' entries follow it.
	 */
	static final class BusyFlag extends Ancestor {
		private boolean set;

		boolean isSet() {
			return set;
		}

		void set(boolean set) {
			if (this.set == set) {
				return;
			}
			this.set = set;
			notifyChanged();
		}
	}

	/**
	 * The window's actions by key, with the tool bar layout the user customizes.
	 */
	static final class WindowActions extends ActionGroup {
		@NotNull
		private final ToolBarBinder binder;

		WindowActions(@NotNull ActionDispatcher dispatcher, @NotNull ToolBarBinder binder) {
			super(new ActionRegistry(), new Menu2(), dispatcher);
			this.binder = binder;
		}

		void add(@NotNull ActionKey key, @NotNull ActionItem action) {
			register(key, action);
		}

		@NotNull
		ToolBarBinder getBinder() {
			return binder;
		}
	}

	/**
	 * The details of the selected commit: its changeset, author, date, branch and message.
	 */
	final class DetailsPane {
		private final DateFormats dateFormats = new DateFormats();
		private Text text;

		@NotNull
		Control createControl(@NotNull Composite parent) {
			text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			refresh();
			return text;
		}

		void refresh() {
			if (text == null || text.isDisposed()) {
				return;
			}
			final List selected = changes.getSelectedItems();
			final LogEntry2 entry = selected.size() == 1 ? ((CommitRow) selected.get(0)).getLogEntry() : null;
			if (entry == null) {
				text.setText(selected.size() > 1 ? selected.size() + " commits selected" : "");
				return;
			}
			final StringBuilder details = new StringBuilder();
			details.append("Changeset: ").append(entry.getNumber()).append(':').append(entry.getDetails().getSha()).append('\n');
			details.append("Author: ").append(entry.getAuthorLine()).append('\n');
			details.append("Date: ").append(dateFormats.getDateTimeFormat().format(entry.getDate())).append('\n');
			if (entry.getBranch() != null) {
				details.append("Branch: ").append(entry.getBranch().getName()).append('\n');
			}
			details.append('\n').append(entry.getRaw().getMessage());
			text.setText(details.toString());
		}
	}

	/**
	 * The status line of the window: the text and progress of its running work.
	 */
	private static final class StatusLine implements Flags {
		private Label label;
		private String text = "";
		private String progress = "";

		@NotNull
		Control createControl(@NotNull Composite parent) {
			label = new Label(parent, SWT.NONE);
			return label;
		}

		@Override
		public void setStatusText(String text) {
			this.text = text != null ? text : "";
			show();
		}

		/**
		 * A maximum of 0 shows no progress.
		 */
		@Override
		public void setProgress(long value, long max) {
			progress = max > 0 ? " (" + value * 100 / max + "%)" : "";
			show();
		}

		private void show() {
			final String shown = text + progress;
			SwtThreads.runInSwtThread(() -> {
				if (label != null && !label.isDisposed()) {
					label.setText(shown);
					label.getParent().layout(new Control[]{label});
				}
			});
		}
	}
}
