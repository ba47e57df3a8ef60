/*
 * Builds and runs the Mercurial log window through framework methods that depend on one another.
 * createControls reads panes, files, layout and graphToolBar from createContents; createToolBar
 * calls refreshHg, which reads accelerators from createControls; initView, refresh, onExecute and
 * shellDisposed use the controller that createControls creates. onFinished calls refresh, which
 * queues onExecute on the task runner and lays the rows out again on the SWT thread afterwards.
 * Table selections are remembered in selectedCommits and applied again each time the table lays
 * out its rows.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.ActionHost;
import com.miratra.common.gui.PanelHost;
import com.miratra.core.gui.PageTab;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ViewSelector;
import com.miratra.core.gui.WindowSupport;

/**
 * The Mercurial log window of one path of a repository, the counterpart of the git log window. Its
 * panes, arranged by the history layout, are the commit table ("graph"), which shows the log that
 * the log operation loaded, laid out by the view the operation's view factory builds, the selected
 * commit's details, the files it changed, the branch tree and the output of the window's commands;
 * the window's actions are its LogActions, bound in its menu bar, tool bar and pop-up menus, and
 * act on the revision selection of the focused pane. Changes in the
 * repository's hg directory reload the log in the background; the external tools of the tools menu
 * run on the window's task runner, whose progress the status line shows. The tool bar follows the
 * Mercurial log tool bar layout, and the window follows changed accelerator, tool bar and tool
 * settings.
 */
public final class HgLogWindow extends TaskOwner implements ChangesView, FileTaskCallback, ExtensionsRequest, PanelHost, RebaseSettings,
		FileMapperProvider, ChangeListListener, MenuKit {
	private final LogInfoAction log;
	private final ProjectContext2 projectContext;
	/**
	 * One executor serves the details renderer, the files pane and the view built by the log's
	 * view factory.
	 */
	private final Config2 executor = new DefaultBackgroundExecutor();
	private final TaskProblemSink parentWindow;
	/**
	 * Progress goes to the status line through RefreshTask11 and problems to parentWindow; refresh
	 * submits its reloads here, and operations runs on it too.
	 */
	private final BackgroundTaskRunner taskRunner;
	private final FileWatcher2 watcher;
	/**
	 * The same object is handed out by getRepositoryContext and getCache, so tools and other
	 * callers share its runner, console and watcher.
	 */
	private final FileTableJob operations;
	private final StatusLine statusLine = new StatusLine();
	private final HgLogSettingsListener settingsListener;
	private final ToolBarProvider toolBarAction;
	private final ConsoleView console;
	private final BranchTreeView branches;
	private final CommitLinkRenderer details;
	/**
	 * The changes pane: the diff of the file selected in the files pane.
	 */
	private final RevisionNavigator diff;
	/**
	 * panes, layout, files and graphToolBar are set in createContents and stay null until it runs;
	 * createControls reads all four.
	 */
	private ViewSelector panes;
	private HistoryLayout layout;
	private HistoryPanelController files;
	private ToolBar graphToolBar;
	/**
	 * selection and controller are set in createControls; controller is used by initView, refresh,
	 * onExecute and shellDisposed, so none of them may run earlier.
	 */
	private RevisionSelection selection;
	/**
	 * The commits that the table selects again once a reload laid its rows out.
	 */
	private final Set<RevisionId> selectedCommits = new LinkedHashSet<>();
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
	/**
	 * The commit table: the panes, the actions and the view controller read and select rows
	 * through this one instance.
	 */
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
			// accelerators must be set by createControls before this task runs; createControls
			// hands the task to the view's action host as its updater.
			for (ActionItem action : accelerators.getContext().getItems()) {
				action.update();
			}
		}
	};
	/**
	 * Null until createControls; refreshHg and the settings listener's accelerator reset both
	 * dereference it.
	 */
	LogActions accelerators;
	final ToolMenuBuilder toolSettings;
	/**
	 * Null until createToolBar; refreshHg returns early while it is null or disposed, so a
	 * settings change outside the tool bar's lifetime does nothing.
	 */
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

		// Problems of the window's tasks are shown with owner as the dialog parent.
		parentWindow = new TaskProblemSink(this, owner);
		final RefreshTask11 progress = new RefreshTask11(this, statusLine);
		taskRunner = new BackgroundTaskRunner(progress, ProgressMonitor2.NO_OP, parentWindow);
		// BusyStateListener passes the runner's busy state to setBusy, together with the same
		// progress object the runner reports to.
		taskRunner.addListener(new BusyStateListener(this, progress, this::setBusy));
		// The hg directory holds the changesets, bookmarks and the dirstate: a change there reloads
		// the log.
		watcher = FileWatcher2.createFileWatcher(log.operation.path.getRoot(), this, projectContext.getFileChangeRegistrar());
		console = new ConsoleView(projectContext.getDiffOptions());
		// operations shares the window's task runner, problem sink, console and watcher with the
		// window's own work.
		operations = new FileTableJob(taskRunner, log.operation.sourceFactory, parentWindow, projectContext.getFileChangeRegistrar(), this,
				console, watcher);
		// The branch tree of the repository: branches, heads, tags and shelves.
		branches = BranchTreeView.create(projectContext.createViewer(parentWindow), null, true, true, true);
		details = new CommitLinkRenderer(projectContext.getGravatarCache(), executor, new DateFormats(), owner);
		details.setCommitList(changes);
		// The log window has no page tree, so the diff has no tree context.
		diff = new RevisionNavigator(getMapper(), null, projectContext.getRevisionProvider(), projectContext.getSessionService(),
				projectContext.getRepositoryConfig(), projectContext.getChangesSettings());

		toolBarAction = new ToolBarProvider(this);
		toolBarAction.setText("Show Tool Bar");
		toolSettings = new HgLogToolMenuBuilder(this, projectContext.getToolSettings(), projectContext);
		settingsListener = new HgLogSettingsListener(this);

		changes.addSelectionListener(new RefreshAction3(this));
		// Each time the table lays out new rows, a remembered commit is selected again, which
		// keeps the selection across reloads.
		changes.addRowsListener(this::selectRemembered);

		setTitle("Log " + PathUtils.getDisplayPath(log.operation.path.getPath()));
		// Runs last, once every field set above is in place.
		initialize();
	}

	/**
	 * The panes in the window's layout: the commit table, with the selected commit's details and
	 * the files it changed, the branch tree and the output.
	 */
	@NotNull
	@Override
	protected Control createContents(@NotNull Composite parent) {
		// All pages register with one ViewSelector, so the window's actions can follow whichever
		// pane has the focus.
		panes = new ViewSelector();
		layout = new HistoryLayout(parent, projectContext.getLogLayout());
		files = new HistoryPanelController(log.commitLoader.getCache(), projectContext.getHistory(), parentWindow, executor,
				projectContext.getDialogFactory().createSettings("log.hg.files"), this, layout.getControl());
		// One card serves two pages: its main control fills the graph page and its sidebar the
		// details page.
		final OptionsCard card = new OptionsCard(this, "log", "Log", null);
		layout.addPage(branches.createBranchesWidget("branches", panes));
		layout.addPage(console.createPane("output", panes));
		layout.addPage(new PageTab("graph", LogLabels.getCommitsLabel(), panes) {
			@Override
			protected Control createToolBar(@NotNull Composite panel) {
				// Kept so createControls can add the graph group of actions to it.
				graphToolBar = WindowSupport.createToolBar(panel);
				return graphToolBar;
			}

			@NotNull
			@Override
			protected Control createControl(@NotNull Composite parent) {
				return card.createControl(parent);
			}

			@Override
			protected Set getSelection() {
				// The graph page offers the card's focusable controls as its selection; the
				// details page below offers none.
				return card.getFocusables();
			}
		});
		layout.addPage(new PageTab("details", LogLabels.getDetailsLabel(), panes) {
			@NotNull
			@Override
			protected Control createControl(@NotNull Composite parent) {
				return card.createSidebar(parent);
			}

			@Override
			protected Set getSelection() {
				return Collections.emptySet();
			}
		});
		layout.addPage(files.createStatusPanel(null).createPage(panes));
		layout.addPage(diff.createTab("changes", panes));
		return layout.getControl();
	}

	/**
	 * The window's actions act on the selection of the focused pane: the selected commits, files
	 * or branches. They are bound in the menu bar, the panes' menus and tool bars.
	 */
	@Override
	protected void createControls(@NotNull Shell shell) {
		// Ties together every pane that can carry a selection, the table, the files list and the
		// branch tree, with the loader the log came from.
		selection = new RevisionSelection(log.operation.path.getPath(), this, new LogSettings(log.kind), panes, changes, files.getList(),
				log.commitLoader, branches);
		// Tracker events redraw the table through the SWT thread.
		diff.init(selection, files.getList(), new TrackerList(), event -> SwtThreads.runInSwtThread(changes::redraw));
		// accelerators is set here, before any menu or tool bar below is built from it.
		accelerators = new LogActions(selection, this, changes, projectContext, this, this, layout, console, this, toolBarAction);
		changes.getControl().setMenu(accelerators.createGraphMenu(shell));
		files.showMenu(accelerators, shell);
		console.attachMenu(accelerators.createOutputMenu(shell));
		accelerators.populateGraphGroup(graphToolBar);
		accelerators.populateFileGroup(console);
		branches.setSelectionModel(accelerators.newCommitActionHandler(), accelerators.getPopupMenus());
		// The main menu builder adds the tools menu, fed by toolSettings, to this window's action
		// context.
		projectContext.getMainMenuBuilder().attachTools(accelerators.getContext(), toolSettings, this);

		final ActionItem updater = refreshTask;
		// Actions the view creates are enabled only while the window is open, with refreshTask as
		// the host's updater.
		final ActionHost host = new ActionHost(updater) {
			@Override
			public boolean isActionEnabled() {
				return !isClosed();
			}
		};
		// The view factory chosen by the log operation builds the controller that lays out the
		// commit table over the log's roots.
		controller = log.viewFactory.createView(changes, log.roots, host, executor, parentWindow);
	}

	@Nullable
	@Override
	protected Control createToolBar(@NotNull Shell shell) {
		// The tool bar starts empty; refreshHg adds its buttons and needs accelerators from
		// createControls.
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
		// Opens at 1200 by 800 pixels.
		shell.setSize(1200, 800);
		toolBarAction.updateVisibility();
		// The branch tree loads the refs of the logged repository.
		branches.applyFilter(log.commitLoader.getCache(), true);
		branches.load();
		// The loaders already hold the log, so the rows are laid out before the window opens.
		controller.setSelection(Collections.emptyList());
	}

	@Override
	protected void shellCreated(@NotNull Shell shell) {
		super.shellCreated(shell);
		// The listener is posted under every id it handles.
		final EventSink settings = projectContext.getEventSink();
		// These ids must match the keys HgLogSettingsListener tests; a new setting needs an entry
		// in both places.
		settings.post("settings.accelerators", settingsListener);
		settings.post("settings.log.toolbar.hg", settingsListener);
		settings.post("settings.preferences.tools", settingsListener);
	}

	@Override
	protected void shellDisposed() {
		projectContext.getEventSink().post(settingsListener);
		// With the watcher unregistered, hg directory changes stop reloading the log while the
		// window is torn down.
		watcher.unregister();
		// The panes stop following the focus, which moves on in the other windows.
		panes.dispose();
		files.dispose();
		// The branch tree drops its repository, so late updates of its items leave it alone.
		branches.deactivate();
		taskRunner.cancelCurrent();
		// Cancels the view's pending graph jobs.
		controller.refresh();
		super.shellDisposed();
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
		// Verifies the SWT thread first; refresh moves itself there, but this method does not.
		SwtThreads.checkSwtThread();
		if (toolBar == null || toolBar.isDisposed()) {
			return;
		}
		// The binder decides the buttons and whether they show text; they are bound again from the
		// window's action context on every call.
		final ToolBarBinder binder = accelerators.getToolbar();
		binder.bind(new ToolBarItems(toolBar, binder.isShowText()), accelerators.getContext());
		// Lays out the whole parent again, since the number and width of the buttons may have
		// changed.
		toolBar.getParent().layout(true, true);
	}

	/**
	 * Runs the tools that the tools menu starts, and the window's operations.
	 */
	@NotNull
	Cache getRepositoryContext() {
		// The same operations object that getCache returns.
		return operations;
	}

	/**
	 * The files pane lists what the selected commit changed against its first parent, or what
	 * changed between two selected commits.
	 */
	private void showSelectedFiles() {
		// One selected row shows that commit; with two rows the last is the commit shown. For
		// example, rows A and B compare A with B, a single C compares C's first parent with C, and
		// no rows or three rows clear the list.
		final List rows = changes.getSelectedItems();
		// A last row without a log entry also clears the list.
		final HgLogEntry entry = rows.size() >= 1 && rows.size() <= 2 ? ((CommitRow) rows.get(rows.size() - 1)).getLogEntry() : null;
		if (entry == null) {
			files.clearList();
			return;
		}
		final RevisionId commit = entry.getDetails();
		// If the first of two rows has no log entry, the pair falls back to the last commit
		// against its first parent.
		if (rows.size() == 2 && ((CommitRow) rows.get(0)).getLogEntry() != null) {
			final RevisionId first = ((CommitRow) rows.get(0)).getLogEntry().getDetails();
			files.startOperation(new ComparisonPair(Arrays.asList(first, commit), first, commit, true), log.operation.path.getPath());
		}
		else {
			final RevisionId parent = entry.getFirstParent();
			// A root commit has no first parent: the comparison then has no parents and a null
			// base.
			files.startOperation(new ComparisonPair(parent == null ? Collections.emptyList() : Collections.singletonList(parent), parent, commit, false),
					log.operation.path.getPath());
		}
	}

	/**
	 * Remembers the commits of the given rows, which the table selects again after a reload;
	 * extend keeps those remembered before. The details show the rows.
	 */
	void selectRows(@NotNull List rows, boolean extend) {
		// Without extend the remembered set is replaced: selecting A, then B with extend,
		// remembers A and B; then C without extend remembers only C.
		if (!extend) {
			selectedCommits.clear();
		}
		for (Object row : rows) {
			final RevisionId commit = ((CommitRow) row).getCommitId();
			// Rows without a commit id are not remembered.
			if (commit != null) {
				selectedCommits.add(commit);
			}
		}
		// The details and files panes follow the table's current selection, not the remembered
		// set.
		detailsPanel.refresh();
		showSelectedFiles();
	}

	/**
	 * Selects the first laid-out row of a remembered commit again.
	 */
	private void selectRemembered() {
		// Walks the rows in table order and selects only the first match, so of several remembered
		// commits only the earliest laid-out row is selected again.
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
		// A refresh that arrives after the window closed does nothing.
		if (isClosed()) {
			return;
		}
		// Pending graph jobs of the old log are dropped before the reload is queued.
		controller.refresh();
		// The task runs on the runner and returns a continuation taking a context, which shows the
		// outcome.
		taskRunner.submit((flags, cancelToken) -> {
			try {
				onExecute();
				// The reloaded log is laid out as when the window opened, and the refs are loaded
				// again with it, while the window is open.
				return context -> {
					if (!isClosed()) {
						controller.setSelection(Collections.emptyList());
						branches.load();
					}
				};
			}
			catch (ProcessException e) {
				// Only a ProcessException becomes an error dialog with its message and error
				// output; other exceptions leave the task as thrown.
				return context -> Dialogs.showError("Log", e.getMessage(), e.getErrorOutput(), false, context);
			}
		});
	}

	// ExtensionsRequest

	/**
	 * Runs the window's operations and tools.
	 */
	@NotNull
	@Override
	public Cache getCache() {
		return operations;
	}

	@NotNull
	@Override
	public ActionContext getActionContext() {
		return owner;
	}

	@NotNull
	@Override
	public Display getDisplay() {
		return getShell().getDisplay();
	}

	@NotNull
	@Override
	public ParentWindow getParentWindow() {
		return parentWindow;
	}

	// PanelHost: the window's own actions

	@NotNull
	@Override
	public ActionItem getHeader() {
		// The panel's header, details, status and footer slots carry the window's close, full
		// screen, minimize and zoom actions.
		return getCloseAction();
	}

	@NotNull
	@Override
	public ActionItem getDetails() {
		return getFullScreenAction();
	}

	@NotNull
	@Override
	public ActionItem getStatus() {
		return getMinimizeAction();
	}

	@NotNull
	@Override
	public ActionItem getFooter() {
		return getZoomAction();
	}

	// FileMapperProvider

	/**
	 * The repository as the log was loaded last.
	 */
	@NotNull
	@Override
	public HgRepository getMapper() {
		// Each call asks the loader for a new state and takes its repository handle.
		return log.commitLoader.createState().getRepositoryHandle();
	}

	// RebaseSettings

	@Nullable
	@Override
	public HgRefName getHeadBranch() {
		// The branch comes from a fresh repository handle on every call.
		return getMapper().getCurrentBranch();
	}

	// MenuKit

	/**
	 * The Window menu lists the open windows.
	 */
	@Override
	public void populateToolsMenu(@NotNull ToolsMenuModel model) {
		model.add("windows", new MenuRecentsFiller(null, new WindowList()));
	}

	/**
	 * The window's own shell carries its menu bar.
	 */
	@NotNull
	@Override
	public Shell getCommandContext() {
		return getShell();
	}

	// FileTaskCallback

	/**
	 * Changes in the hg directory reload the log.
	 */
	@Override
	public void onFinished() {
		// refresh moves itself to the SWT thread, so this may be called from any thread.
		refresh();
	}

	/**
	 * Before an operation's files are refreshed, the log is loaded again from the repository.
	 */
	@Override
	public void onExecute() throws ProcessException {
		// Called inside refresh's task, so it runs on the task runner; a ProcessException it
		// throws becomes the error dialog there.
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

		/**
		 * Listeners hear only real changes: setting true twice in a row notifies once.
		 */
		void set(boolean set) {
			if (this.set == set) {
				return;
			}
			this.set = set;
			notifyChanged();
		}
	}

	/**
	 * The details of the selected commit: its changeset, author, date, parents and children, with
	 * links that select the linked commits in the table.
	 */
	final class DetailsPane {
		@NotNull
		Control createControl(@NotNull Composite parent) {
			final Control control = details.createScroller(parent);
			refresh();
			return control;
		}

		void refresh() {
			final List selected = changes.getSelectedItems();
			// Exactly one selected row is shown; no rows or several rows clear the details.
			details.setSelectedCommit(selected.size() == 1 ? (CommitRow) selected.get(0) : null, true);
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
			// Null text shows as empty.
			this.text = text != null ? text : "";
			show();
		}

		/**
		 * A maximum of 0 shows no progress.
		 */
		@Override
		public void setProgress(long value, long max) {
			// For example, 25 of 200 shows " (12%)", as the integer division drops the fraction; a
			// maximum of 0 or less shows nothing.
			progress = max > 0 ? " (" + value * 100 / max + "%)" : "";
			show();
		}

		private void show() {
			// The text is built on the calling thread, then set on the SWT thread.
			final String shown = text + progress;
			SwtThreads.runInSwtThread(() -> {
				// The label is null before createControl and disposed after the shell closes;
				// either way the update is dropped.
				if (label != null && !label.isDisposed()) {
					label.setText(shown);
					label.getParent().layout(new Control[]{label});
				}
			});
		}
	}
}
