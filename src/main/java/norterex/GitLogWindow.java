package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ViewSelector;

/**
 * The git log window of one path of a repository. Its state is the OwnerPanel that its panes and
 * tasks share. The commits pane shows the log that the log action loaded into the cache, laid out
 * from the log builder's roots: the highlighted refs, with the selected commit revealed. The
 * branches pane beside it checks which refs the graph shows, with the review provider's items.
 * Changes in the repository's git directory reload the log in the background; operations started
 * in the window run on its task runner and report the files they changed.
 */
public final class GitLogWindow extends TaskOwner implements AppliedContext, ProgressListener, RevisionSource, ObservableDelegate {
	private final FilePath location;
	private final CommitLogCache logState;
	private final ContextServices services;
	private final Set extraCommits;
	@Nullable
	private final ObjectId2 selected;

	private final ActionContext actionContext = SwtThreads.getSharedData().createContext(this);
	private final ParentWindow parentWindow;
	private final BackgroundTaskRunner taskRunner;
	private final FileWatcher watcher;
	private final HistoryTask operations;
	private final GitLogController roots;
	private final OwnerPanel state;
	private final RefGraphModel refs;

	/**
	 * Builds the window on the SWT thread from what the log action loaded; open or activate shows
	 * it. The hosting providers answer for their refs in the log's roots.
	 */
	public GitLogWindow(@NotNull FilePath location,
	                    @NotNull EntryType type,
	                    @NotNull File gitDir,
	                    @NotNull CommitLogCache logState,
	                    @NotNull ContextServices services,
	                    @NotNull GitLogBuilder builder,
	                    @NotNull Set extraCommits,
	                    @Nullable ObjectId2 selected,
	                    @NotNull ReviewProvider reviews,
	                    @NotNull GitHubHostingService2 github,
	                    @NotNull BitBucketServerRepository bitbucketServer,
	                    @NotNull BitbucketRepository bitbucket) {
		super(null);
		this.location = location;
		this.logState = logState;
		this.services = services;
		this.extraCommits = extraCommits;
		this.selected = selected;

		parentWindow = new TaskProblemSink(this, actionContext);
		taskRunner = new BackgroundTaskRunner(Flags.BACKGROUND, ProgressMonitor2.NO_OP, parentWindow);
		// The git directory holds the refs, the index and HEAD: any change there reloads the log.
		watcher = new FileWatcher(logState.getRepository(), gitDir, this, services.getFileChangeRegistrar());
		operations = new HistoryTask(taskRunner, this, parentWindow, services.getFileChangeRegistrar(), this, new ConsoleView(services.getDiffOptions()), watcher);

		final Config2 executor = services.getConfig();
		final RefFilterState filterState = new RefFilterState(logState);
		state = new OwnerPanel(this, logState.getRepository(), services);
		state.repositories = new LocalRepositoryLoader(services.getCommitStore(), false, actionContext);
		state.view = new SelectionModel(services.getRemotes2().findRootSettings(logState.getRepository()).getLog().getResult(), filterState,
				services.getLine2(), services.getDialogFactory(), "log.commits", false, true, CommitFilterProvider.NONE, logState::getRepository);
		state.logSource = new GraphLogController(logState, executor, state.repositories, filterState, state.view, builder, services.getLogger(),
				services.getEventSink(), parentWindow);
		state.requestQueue = new RevealCommitAction2(state.logSource, executor, actionContext);
		state.dropCallbacks = new ContextAdapter(state, services);
		// Dropped refs run branch commands, which only a log of the whole repository shows all
		// commits for.
		state.dragSettings = location::isRoot;
		state.modelOptions = colors -> state.view.redraw();
		state.selectedRef = selected;
		roots = new GitLogController(state.logSource, builder, new CompositeHandler2(github, bitbucketServer, bitbucket), services.getLogger());
		// The ref tree asks the window which refs are roots of the graph, and the window answers
		// from the root selection, as the branch selection dialog does.
		final SwitchableObservable rootStates = new SwitchableObservable();
		rootStates.setDelegate(this);
		refs = RefGraphModel.create(services.createSettingsEntry(parentWindow), rootStates,
				new RefGraphBuilder(true, logState.getRepositoryView().getCurrentRevision() != null, location.isRoot(), builder.hasRecyclableCommits(),
						builder.hasInsignificantMerges(), new EnabledChecker(state, services), reviews), reviews);

		final String repositoryName = logState.getRepositoryDir().getName();
		setTitle(location.isRoot() ? repositoryName + " - Log" : PathUtils.toDisplayString(location) + " - " + repositoryName + " - Log");
		initialize();
	}

	@NotNull
	@Override
	protected Control createContents(@NotNull Composite parent) {
		final SashForm panes = new SashForm(parent, SWT.HORIZONTAL);
		refs.createControl(panes);
		refs.setSelectionModel(null, new Menu2());
		new DetailsPanel(state, "graph", "Commits", new ViewSelector()).createPanel(panes);
		panes.setWeights(new int[]{1, 3});
		return panes;
	}

	@Override
	protected void createControls(@NotNull Shell shell) {
		watcher.start();
	}

	@Override
	protected void initView(@NotNull Shell shell) {
		shell.setSize(1000, 700);
		// The cache holds the loaded log; its roots start from the highlighted refs, which the
		// graph loader lays out.
		roots.loadRepo(logState.getRepositoryView());
		roots.hideCommits(extraCommits);
	}

	@Override
	protected void shellCreated(@NotNull Shell shell) {
		super.shellCreated(shell);
		// The ref tree loads the repository's refs, remote branches included.
		refs.setShowFlag(logState.getRepository(), true, true);
		if (selected != null) {
			state.requestQueue.onSelect(new SelectionRequest(selected, SelectionMode.SET));
		}
	}

	@Override
	protected void shellDisposed() {
		watcher.stop();
		// The ref tree drops its repository, so late updates of its items leave it alone.
		refs.deactivate();
		taskRunner.cancelCurrent();
		// Shuts the graph loader's jobs down and drops its settings listener.
		state.logSource.refresh();
		super.shellDisposed();
	}

	/**
	 * Shows the window, opening it the first time, and brings it to the front.
	 */
	public void activate() {
		SwtThreads.checkSwtThread();
		if (!getShell().isVisible()) {
			open();
		}
		else {
			setVisible(true);
		}
	}

	/**
	 * The working tree of the repository whose log the window shows.
	 */
	@NotNull
	public File getRepoRoot() {
		return logState.getRepositoryDir();
	}

	/**
	 * The path, relative to the repository root, whose log the window shows.
	 */
	@NotNull
	public FilePath getLocation() {
		return location;
	}

	public void setVisible(boolean visible) {
		final Shell shell = getShell();
		shell.setVisible(visible);
		if (visible) {
			shell.setMinimized(false);
			shell.setActive();
		}
	}

	/**
	 * Reloads the log in the background, keeping the selected commit loaded; the graph is laid out
	 * again once it is loaded.
	 */
	public void refresh() {
		taskRunner.submit((flags, cancelToken) -> {
			final List pinned = new ArrayList();
			if (state.selectedRef != null) {
				pinned.add(state.selectedRef);
			}
			try {
				state.logSource.refresh(state.repositories, pinned, UpdateMode.FORCE, TextSink.NONE, cancelToken);
				// The refs are loaded again with the log, while the window is open.
				return context -> {
					if (!isClosed()) {
						refs.load();
					}
				};
			}
			catch (ProcessException e) {
				return context -> ErrorDialogs.showError(e, false, context);
			}
		});
	}

	/**
	 * Selects the commit that the target's revision or ref names.
	 */
	public void setTarget(@NotNull LogTarget target) {
		taskRunner.submit(new ResolveCommitHandler(state, target));
	}

	// AppliedContext

	@NotNull
	@Override
	public ActionContext getActionContext() {
		return actionContext;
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

	@Override
	public CommandSetMarker getOperationFilter() {
		return operations;
	}

	// ProgressListener

	@Override
	public void onStateChanged(boolean isLiveEvent) {
		if (!isClosed()) {
			refresh();
		}
	}

	/**
	 * An operation of the window finished: the log is loaded again from the repository.
	 */
	@Override
	public void onRunFinished(boolean dispatchEvents, @NotNull TextSink rootDir, @NotNull CancelToken lock) {
		onStateChanged(false);
	}

	// ObservableDelegate

	@Override
	public boolean isRoot(@NotNull MergeStatus status) {
		return roots.isInitialized() && roots.isRoot(status);
	}

	/**
	 * Null while the root selection is not initialized: the state is unknown then.
	 */
	@Override
	public Boolean getRootState(@NotNull Branch target) {
		return roots.isInitialized() ? roots.rootState(target) : null;
	}

	@Override
	public boolean isMixed(@NotNull Branch target) {
		return roots.isInitialized() && roots.isMixed(target);
	}

	/**
	 * A ref checked or unchecked in the ref tree adds it to or removes it from the graph's roots.
	 */
	@Override
	public void applyChanges(@NotNull ActionEvent event) {
		if (roots.isInitialized()) {
			roots.applyChanges(event);
		}
	}

	// RevisionSource

	/**
	 * Opens through the workspace's repository store, prompting in this window.
	 */
	@NotNull
	@Override
	public LocalRepository openRepository(@NotNull RepositoryFileMapper mapper, int repositoryId, boolean writable, @NotNull ActionContext owner) {
		return services.getCommitStore().open(mapper, repositoryId, false, owner);
	}
}
