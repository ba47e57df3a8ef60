/*
 * Opens a log window for one path of a repository. The constructor builds the models, tasks and
 * providers from the loaded log. The framework hooks then build the rest in order: createContents
 * builds the panes and the commit list model, and createControls uses them to build the actions
 * and start the watcher. createToolBar needs those actions for the panel context, and initView
 * loads the graph roots. shellCreated posts the settings listener and selects the first commit,
 * and shellDisposed undoes this. Reloads from watcher events, finished operations and accessor
 * reports all end in refresh on the background task runner.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Config;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.PanelHost;
import com.miratra.core.gui.PageTab;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ViewSelector;

/**
 * The git log window of one path of a repository. Its state is the OwnerPanel that its panes and
 * tasks share. The commits pane shows the log that the log action loaded into the cache, laid out
 * from the log builder's roots: the highlighted refs, with the selected commit revealed. The
 * branches pane beside it checks which refs the graph shows, with the review provider's items.
 * The files pane lists the files that the selected commit changed, the changes pane shows the diff
 * of the selected file and the comments pane the review comments; the window's actions are its
 * RepositoryViewPanel, bound in its menu bar and tool bar (RepositoryPanelContext).
 * Changes in the repository's git directory reload the log in the background; operations started
 * in the window run on its task runner and report the files they changed.
 */
public final class GitLogWindow extends TaskOwner implements UiContext, ProgressListener, RevisionSource, ObservableDelegate, PanelHost,
		RepositoryAccess, MenuKit, ViewContexts {
	/**
	 * The path whose log is shown; whether it is the root decides drag handling, a graph builder
	 * flag and the window title.
	 */
	private final FilePath location;
	/**
	 * The loaded log and repository. Most lambdas here read its repository view again each time
	 * rather than keep one.
	 */
	private final CommitLogCache logState;
	private final ContextServices services;
	/**
	 * Commits hidden from the graph once, in initView, right after the roots are loaded.
	 */
	private final Set extraCommits;
	/**
	 * The commit selected when the shell is created; it is also copied into state, where refresh
	 * pins it. Null selects nothing.
	 */
	@Nullable
	private final RevisionId selected;

	/**
	 * One action context for the whole window, made from the shared SWT data with this window as
	 * owner, and passed to nearly every model.
	 */
	private final ActionContext actionContext = SwtThreads.getSharedData().createContext(this);
	/**
	 * Receives task problems and serves as the parent window returned by getParentWindow.
	 */
	private final TaskProblemSink parentWindow;
	/**
	 * Runs background work such as refresh and setTarget; its current task is cancelled on
	 * disposal.
	 */
	private final BackgroundTaskRunner taskRunner;
	/**
	 * Started at the end of createControls and stopped early in shellDisposed.
	 */
	private final FileWatcher watcher;
	/**
	 * Runs the window's operations and is returned both as its operation filter and as its task
	 * queue.
	 */
	private final HistoryTask operations;
	/**
	 * The graph's root selection. The ObservableDelegate methods consult it only once it is
	 * initialized.
	 */
	private final GitLogController roots;
	private final OwnerPanel state;
	private final RefGraphModel refs;
	private final ConsoleView console;
	/**
	 * The hosting providers' pull requests and the review comments: what the files and comments
	 * panes mark and list, and what the review actions work on.
	 */
	private final ReviewCommentManager reviewComments;
	/** The reviews' pull requests in the branches tree, which Show Closed Pull Requests shows or hides. */
	private final ReviewProvider reviews;
	/**
	 * A composite of the review manager and the three hosting providers, shared by the files,
	 * comments and details panes and by the actions.
	 */
	private final CommitHandler commitHandler;
	private final PullRequestSync pullRequests;
	private final ChangeVisibilityFilter changeFilter = new ChangeVisibilityFilter();
	private final ChangeListModel changes;
	private final TrackerList trackers = new TrackerList();
	/**
	 * Diff jobs of the changes pane, all cancelled together when the window closes.
	 */
	private final JobRegistry diffQueue = new JobRegistry();
	/**
	 * Shows or hides the tool bar; its visibility is first applied in initView.
	 */
	private final ToolBarSupport toolBarAction;

	/**
	 * These fields stay null until the shell hooks create them.
	 */
	private ViewSelector panes;
	private CommitLayoutPanel layout;
	private FilesPanel files;
	private CommentsSection comments;
	private CommitDetailsView details;
	private CommitListModel2 commitList;
	private RepositoryViewPanel actions;
	private RepositoryPanelContext panelContext;
	private ToolBar toolBar;
	/**
	 * Created together with the tool bar, because it needs the panel context.
	 */
	private GitLogSettingsListener settingsListener;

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
	                    @Nullable RevisionId selected,
	                    @NotNull ReviewProvider reviews,
	                    @NotNull GitHubPullRequestManager github,
	                    @NotNull BitBucketServerRepository bitbucketServer,
	                    @NotNull BitbucketRepository bitbucket) {
		// No owning window is passed to the base class.
		super(null);
		this.location = location;
		this.logState = logState;
		this.services = services;
		this.extraCommits = extraCommits;
		this.selected = selected;
		this.reviews = reviews;

		// Built first, because both the task runner and the operations report to it.
		parentWindow = new TaskProblemSink(this, actionContext);
		taskRunner = new BackgroundTaskRunner(Flags.BACKGROUND, ProgressMonitor2.NO_OP, parentWindow);
		// The git directory holds the refs, the index and HEAD: any change there reloads the log.
		watcher = new FileWatcher(logState.getRepository(), gitDir, this, services.getFileChangeRegistrar());
		console = new ConsoleView(services.getDiffOptions());
		// Built after the runner, sink, console and watcher, since it takes all of them.
		operations = new HistoryTask(taskRunner, this, parentWindow, services.getFileChangeRegistrar(), this, console, watcher);

		final Config2 executor = services.getConfig();
		// One filter state shared by the selection model and the graph log controller.
		final RefFilterState filterState = new RefFilterState(logState);
		state = new OwnerPanel(this, logState.getRepository(), services);
		state.repositories = new LocalRepositoryLoader(services.getCommitStore(), false, actionContext);
		// The commit list is configured from the root settings' log, under the settings key
		// log.commits.
		state.view = new SelectionModel(services.getRemotes2().findRootSettings(logState.getRepository()).getLog().getResult(), filterState,
				services.getLine2(), services.getDialogFactory(), "log.commits", false, true, CommitFilterProvider.NONE, () -> logState.getRepositoryView().getRepository());
		// The graph log controller links the log cache, the selection model and the builder;
		// refresh and disposal both go through it.
		state.logSource = new GraphLogController(logState, executor, state.repositories, filterState, state.view, builder, services.getLogger(),
				services.getEventSink(), parentWindow);
		// Reveal requests select commits through the log controller; shellCreated and the details
		// view use it.
		state.requestQueue = new RevealCommitAction2(state.logSource, executor, actionContext);
		state.dropCallbacks = new ContextAdapter(state, services);
		// Dropped refs run branch commands, which only a log of the whole repository shows all
		// commits for.
		state.dragSettings = location::isRoot;
		// A colour change just redraws the commit view.
		state.modelOptions = colors -> state.view.redraw();
		// Kept in state so refresh can pin it while reloading.
		state.selectedRef = selected;
		// The review model keys the reviews' pull request rows of the tree, as the providers key theirs.
		final PullRequestReviewProvider reviewModel = new PullRequestReviewProvider(services.getReviewContext());
		// The composite hooks let the review model and each hosting provider answer for their own
		// refs when the roots are built.
		roots = new GitLogController(state.logSource, builder, new CompositeRepositoryHooks(reviewModel, github, bitbucketServer, bitbucket), services.getLogger());
		// The ref tree asks the window which refs are roots of the graph, and the window answers
		// from the root selection, as the branch selection dialog does.
		final SwitchableObservable rootStates = new SwitchableObservable();
		// The observable hands its questions back to this window, whose isRoot, getRootState,
		// isMixed and applyChanges forward to roots.
		rootStates.setDelegate(this);
		// The reviews and the hosting providers' pull requests each add their refs to the graph.
		final RefGraphHook hooks = new ChainedBranchFilter(reviews, github, bitbucketServer, bitbucket);
		// The graph builder is told whether there is a current revision, whether the location is
		// the root, and what the builder reports about recyclable commits and insignificant
		// merges.
		refs = RefGraphModel.create(services.createSettingsEntry(parentWindow), rootStates,
				new RefGraphBuilder(true, logState.getRepositoryView().getCurrentRevision() != null, location.isRoot(), builder.hasRecyclableCommits(),
						builder.hasInsignificantMerges(), new EnabledChecker(state, services), hooks), hooks);

		// Has to be set here, because createControls passes it to the actions and shellDisposed
		// closes it.
		state.repoAccessor = new LogAccessor();
		// The pull request and review handlers decorate the files and comments panes, each over the
		// hosting service that the log builder asks for its refs.
		final CommitMessagePanelServices commitSettings = CommitSettingsImpl.create(new ChooserServicesImpl(services.getLogger(), services::createSettingsEntry, state.repositories,
				services.getDialogFactory(), services.getRemotes2(), services.getEventSink(), services.getOwner().getProjects().getDialogSettings().getSection("logChooser"),
				services.getLine2(), executor), services.getCommitOptions(), services.getEventSink());
		reviewComments = new ReviewCommentManager(reviewModel, this, this, services.getReviewContext(), commitSettings);
		final List<CommentHandler> providers = Arrays.asList(new GitHubHostingProvider(github, logState, services.getCache(), this, commitSettings, state.dropCallbacks),
				new BitBucketServerProvider3(bitbucketServer, logState, services.getCache(), this, commitSettings, state.dropCallbacks),
				new BitbucketHosting(bitbucket, logState, services.getCache(), this, commitSettings, state.dropCallbacks));
		// The review manager comes first, then GitHub, Bitbucket Server and Bitbucket, in the
		// order the providers list holds them.
		commitHandler = new CompositeHandler(Arrays.asList(reviewComments, providers.get(0), providers.get(1), providers.get(2)));
		// The same three services, in the same order, are kept in sync with the cache, the ref
		// model and the log controller.
		pullRequests = new PullRequestSync(Arrays.asList(github, bitbucketServer, bitbucket), services.getCache(), refs, state.logSource, state.repositories, actionContext);
		// The providers' pull request operations refresh the pull requests of the repositories they change.
		providers.forEach(provider -> provider.setMode(pullRequests));
		// Stored in state so other parts reach the same sync object.
		state.remoteModel = pullRequests;
		// The changes pane shows the diff of the file selected in the files pane; its diffs load one
		// after another.
		changes = new ChangeListModel(logState.getRepository(), changeFilter, services.getRevisionProvider(), state.repositories, services.getTextService(), changeFilter, this);
		// Its panes take the text settings' font size, and take it again as the settings change.
		services.getTextService().addListener(changes.getTree());
		// Diff jobs run under the window's action context.
		diffQueue.setRepository(actionContext);
		toolBarAction = new ToolBarSupport(state);
		toolBarAction.setText("Show Tool Bar");

		final String repositoryName = logState.getRepositoryDir().getName();
		// A root path in a repository named app gives the title "app - Log"; for any other path,
		// its display string comes before " - app - Log".
		setTitle(location.isRoot() ? repositoryName + " - Log" : PathUtils.toDisplayString(location) + " - " + repositoryName + " - Log");
		// Called only after every final field is set.
		initialize();
	}

	/**
	 * The panes in the window's layout: branches and output, the commits, the selected commit's
	 * details and files, the diff of the selected file and the comments.
	 */
	@NotNull
	@Override
	protected Control createContents(@NotNull Composite parent) {
		// A new selector tracks which pane has focus; every tab below registers with it, and it is
		// disposed when the window closes.
		panes = new ViewSelector();
		layout = new CommitLayoutPanel(parent, services.getLayoutProvider().getBranchLayout());
		files = new FilesPanel(logState.getRepository(), services.getRepositoryServices(), parentWindow, services.getConfig(),
				services.getDialogFactory().createSettings("log.files"), services.getActionCallback(), commitHandler, new StringRowKey(KeyType.DEFAULT), parent);
		comments = new CommentsSection(services.getDialogFactory().createSettings("log.comments"), commitHandler, services.getLine2(), state.logSource, state.view,
				files, services.getConfig(), actionContext);
		// The details pane shows the selected commit: its message, author, parents, children,
		// branches and tags, with links that select them.
		details = new CommitDetailsView(roots, this::findBranches, commitHandler, commitHandler, state.requestQueue, new DateFormats(), services.getGravatarCache(),
				() -> logState.getRepositoryView().getRepository(), services.getConfig(), actionContext);
		// The details view follows the commit selection model.
		details.setSource(state.view);
		// Pages are added in this order: branches, output, commits, details, files, changes and
		// comments.
		layout.addPage(refs.createBranchesWidget("branches", panes));
		layout.addPage(console.createPane("output", panes));
		layout.addPage(new DetailsPanel(state, "graph", LogLabels.getCommitsLabel(), panes));
		layout.addPage(new PageTab("details", LogLabels.getDetailsLabel(), panes) {
			@NotNull
			@Override
			protected Control createControl(@NotNull Composite parent) {
				return details.createDetailsPanel(parent, new GridData(SWT.FILL, SWT.FILL, true, true));
			}

			@Override
			protected Set getSelection() {
				// The details tab contributes no selection of its own.
				return Collections.emptySet();
			}
		});
		layout.addPage(files.createTab(panes));
		layout.addPage(changes.createTab("changes", changeFilter.getFilterState(), panes));
		layout.addPage(comments.createTab(panes));
		// The actions work on what the commit list model holds: the selected commits or files, as
		// the focused pane has them, in the repository's state (head, branch, configuration) as the
		// last load of the log read it.
		commitList = new CommitListModel2(() -> logState.getRepositoryView().getRepository(), logState::getRepositoryView, panes, state.view, files.getTable(), refs, comments, services.getLogger());
		// The commit list model is refreshed whenever the selection model changes.
		state.view.addListener(new RefreshListener(commitList));
		// Every selection change refills the files pane through showSelectedFiles.
		state.view.addSelectionCallback(this::showSelectedFiles);
		// Any change in the ref tree checks for a selected stash and, if there is one, shows its
		// files.
		refs.addListener(source -> showSelectedStash());
		// Must follow the creation of commitList and files, since it takes both.
		changes.init(commitList, files.getTable(), trackers, diffQueue);
		// Comment selections drive the changes pane.
		comments.setCallback(changes);
		comments.attachListeners();
		return layout.getControl();
	}

	/**
	 * The window's actions, bound to the panes' menus and tool bars.
	 */
	@Override
	protected void createControls(@NotNull Shell shell) {
		// Relies on commitList, files and layout from createContents and on the models built in
		// the constructor, so createContents must have run first.
		actions = new RepositoryViewPanel(commitList, this, changes, taskRunner, state.view, files, services, state.repositories, this, this, state.logSource,
				state.requestQueue, roots, getFeatures(logState.getRepositoryView().getRepository()), console, layout, toolBarAction, state.entryTypes, refs, state.repoAccessor, commitHandler, reviews,
				pullRequests, services.getReviewContext(), services.getCategoryHandler(), state.dropCallbacks);
		// The accelerators take effect as the dispatcher is handed the actions.
		actions.reset();
		files.showMenu(actions, shell);
		actions.showBranchMenu(files);
		actions.showStashMenu(changes);
		actions.showTagMenu(console);
		console.attachMenu(actions.createOutputMenu(shell));
		// The ref tree's context menu comes from the actions and shares their context.
		refs.setSelectionModel(actions.createContextMenuListener(commitList, this), actions.getContext());
		// The commit view's context menu uses the same list model and handler as the panes.
		state.view.view.setContextMenu(new CommitContextMenuBuilder(commitList, commitHandler, actions.getContext(), this, services));
		// Started last, after every model its reload reaches has been built.
		watcher.start();
	}

	/**
	 * The tool bar with the customized layout of the window's actions; the menu bar and tools menu
	 * come with it.
	 */
	@Nullable
	@Override
	protected Control createToolBar(@NotNull Shell shell) {
		toolBar = new ToolBar(shell, SWT.FLAT | SWT.RIGHT);
		// Stored in state so other parts can reach the tool bar.
		state.toolBar = toolBar;
		// Needs the actions, so this hook depends on createControls having run.
		panelContext = new RepositoryPanelContext(actions, actionContext, commitList, operations, logState.getRepositoryDir(), toolBar, actions.getMenuBuilder(),
				services.getToolSettings(), services);
		state.toolBarHolder = panelContext;
		services.getMainMenuBuilder().attachTools(actions.getContext(), panelContext.tools, this);
		// Fills the new tool bar at once from the current settings.
		panelContext.refreshLogToolBar();
		// Must exist before shellCreated posts it.
		settingsListener = new GitLogSettingsListener(panelContext);
		return toolBar;
	}

	@Override
	protected void initView(@NotNull Shell shell) {
		// Initial size: 1200 by 800 pixels.
		shell.setSize(1200, 800);
		toolBarAction.updateVisibility();
		// The cache holds the loaded log; its roots start from the highlighted refs, which the
		// graph loader lays out.
		roots.loadRepo(logState.getRepositoryView());
		// Hidden only after loadRepo, on the roots it just loaded.
		roots.hideCommits(extraCommits);
	}

	@Override
	protected void shellCreated(@NotNull Shell shell) {
		super.shellCreated(shell);
		// The listener is posted under every id it handles.
		final EventSink settings = services.getEventSink();
		settings.post("settings.accelerators", settingsListener);
		settings.post("settings.log.toolbar.git", settingsListener);
		settings.post("settings.preferences.tools", settingsListener);
		// The ref tree loads the repository's refs, remote branches included.
		refs.setShowFlag(logState.getRepository(), true, true);
		if (selected != null) {
			// The initial selection replaces any current one.
			state.requestQueue.onSelect(new SelectionRequest(selected, SelectionMode.SET));
		}
	}

	@Override
	protected void shellDisposed() {
		services.getEventSink().post(settingsListener);
		// Stopping the watcher early keeps file changes from queuing reloads while the rest is
		// torn down.
		watcher.stop();
		// The panes stop following the focus, which moves on in the other windows.
		panes.dispose();
		files.refresh();
		// Pending diff jobs are cancelled, and then the task runner's current task.
		diffQueue.cancelAll();
		// The ref tree drops its repository, so late updates of its items leave it alone.
		refs.deactivate();
		taskRunner.cancelCurrent();
		// Shuts the graph loader's jobs down and drops its settings listener.
		state.logSource.refresh();
		// Marks the accessor closed, so no clone is continued on this window's operations after
		// this point.
		state.repoAccessor.close();
		// The base class's cleanup runs last.
		super.shellDisposed();
	}

	/**
	 * Shows the window, opening it the first time, and brings it to the front.
	 */
	public void activate() {
		// Must be called on the SWT thread, which this check enforces.
		SwtThreads.checkSwtThread();
		// A hidden shell is opened; a visible one is restored and activated through setVisible.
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
			// Showing also unminimizes and activates the shell; hiding leaves its minimized state
			// alone.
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
			// Holds the selected ref if there is one, and is empty otherwise.
			final List pinned = new ArrayList();
			if (state.selectedRef != null) {
				pinned.add(state.selectedRef);
			}
			try {
				// Forces a full reload with no text output; the runner's cancel token can stop it.
				state.logSource.refresh(state.repositories, pinned, UpdateMode.FORCE, TextSink.NONE, cancelToken);
				// The refs are loaded again with the log, while the window is open.
				return context -> {
					if (!isClosed()) {
						refs.load();
					}
				};
			}
			catch (ProcessException e) {
				// A failure shows an error dialog instead of reloading the refs.
				return context -> ErrorDialogs.showError(e, false, context);
			}
		});
	}

	/**
	 * Selects the commit that the target's revision or ref names.
	 */
	public void setTarget(@NotNull LogTarget target) {
		// Resolution and selection run in the background on the window's task runner.
		taskRunner.submit(new ResolveCommitHandler(state, target));
	}

	/**
	 * The files pane lists what the selected commit changed against its first parent, or what
	 * changed between two selected commits.
	 */
	private void showSelectedFiles() {
		final List selection = state.view.getSelection();
		// The details show a commit only when exactly one is selected; otherwise they are cleared
		// with null.
		details.setSelectedCommit(selection.size() == 1 ? (RepositoryTreeNode) selection.get(0) : null, true);
		// With one or two selected commits, the last one's entry is used; none, or three and more,
		// clear the files pane.
		final GitLogEntry entry = selection.size() >= 1 && selection.size() <= 2 ? ((RepositoryTreeNode) selection.get(selection.size() - 1)).getRepository() : null;
		if (entry == null) {
			files.clearSelection();
			return;
		}
		final RevisionId commit = ((RepositoryTreeNode) selection.get(selection.size() - 1)).getCommit();
		// Two selections compare the first with the last: selecting A and then B lists what
		// changed from A to B.
		if (selection.size() == 2) {
			final RevisionId first = ((RepositoryTreeNode) selection.get(0)).getCommit();
			files.setSelection(new ComparisonPair(Arrays.asList(first, commit), first, commit, true), location);
		}
		else {
			final List parents = entry.getParentIds();
			// A single commit is compared with its first parent; a root commit with no parents is
			// compared against null.
			files.setSelection(new ComparisonPair(parents, parents.isEmpty() ? null : (RevisionId) parents.get(0), commit, false), location);
		}
	}

	/**
	 * A stash selected in the branches pane lists what it changed against its first parent, as a
	 * commit does.
	 */
	private void showSelectedStash() {
		final StashEntry stash = refs.getState(true).getStashEntry();
		if (stash != null) {
			final List parents = stash.getStash().getCommit().getParents();
			// The stash commit is the right side, and its first parent the left, or null if it has
			// none.
			files.setSelection(new ComparisonPair(parents, parents.isEmpty() ? null : (RevisionId) parents.get(0), stash.getObjectId(), false), location);
		}
	}

	/**
	 * The local and remote branches of the loaded log whose tips reach the commit.
	 */
	@NotNull
	private List findBranches(@NotNull RepositoryNode commit) {
		final List targets = new ArrayList();
		// Tips of every local and remote branch; tags and other refs are skipped.
		final Set tips = new HashSet();
		for (Object ref : logState.getRepositoryView().getRefNames()) {
			if (((RefTarget) ref).getRef().isLocalOrRemoteBranch()) {
				targets.add(ref);
				tips.add(((RefTarget) ref).getCommitId());
			}
		}
		// Built once from all the tips, then asked, branch by branch, whether the commit is
		// reachable from that branch's tip.
		final CommitReachability reachability = CommitReachability.create(tips, logState, false);
		final List branches = new ArrayList();
		for (Object target : targets) {
			if (reachability.isReachable(((RefTarget) target).getCommitId(), commit.getObjectId())) {
				// A commit in main's history but not in feature gives a list that holds main only.
				branches.add(((RefTarget) target).getRef());
			}
		}
		return branches;
	}

	/**
	 * The accessor of an open repository window, which refreshes that window's repositories that
	 * hold a fetched root and counts its pending clones; null while none is open.
	 */
	@Nullable
	private static RepoAccessor findAccessor() {
		// The first project item whose panel is a repository view wins, so the window list's order
		// decides which one.
		for (TaskOwner window : new WindowList().getItems()) {
			if (window instanceof ProjectItem && ((ProjectItem) window).getPanel() instanceof RepositoryView2) {
				return ((RepositoryView2) ((ProjectItem) window).getPanel()).getAccessor();
			}
		}
		return null;
	}

	/**
	 * What the repository's SVN side supports, null for a repository without SVN remotes (which
	 * counts as fully supported), as a repository root tells it.
	 */
	@Nullable
	private static RepositoryFeatures getFeatures(@NotNull BranchContext branch) {
		final Config config = branch.getRepoConfig();
		// SvnFeatures is built only when the config has remote branches and the repo config is not
		// null; otherwise the result is null.
		return !branch.getConfig().getRemoteBranches().isEmpty() && config != null ? new SvnFeatures(config) : null;
	}

	// AppliedContext

	@NotNull
	@Override
	public ActionContext getActionContext() {
		// The same context is returned by getDialogs.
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
		// The same operations object is returned by getTaskQueue.
		return operations;
	}

	// UiContext

	@NotNull
	@Override
	public CommandSetMarker getTaskQueue() {
		return operations;
	}

	@NotNull
	@Override
	public ActionContext getDialogs() {
		return actionContext;
	}

	// RepositoryAccess

	/**
	 * The loaded log, whose commits the review comments are placed on.
	 */
	@NotNull
	@Override
	public RepositoryView getLog() {
		return logState.getRepositoryView();
	}

	// PanelHost: the window's own actions

	@NotNull
	@Override
	public ActionItem getHeader() {
		// Header, details, status and footer map to the close, full-screen, minimize and zoom
		// actions.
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

	// MenuKit

	/**
	 * The Window menu lists the open windows.
	 */
	@Override
	public void populateToolsMenu(@NotNull ToolsMenuModel model) {
		// The windows entry is filled from a list of the open windows.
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

	// ProgressListener

	@Override
	public void onStateChanged(boolean isLiveEvent) {
		// Events that arrive after the window has closed are ignored; otherwise each one starts a
		// full reload.
		if (!isClosed()) {
			refresh();
		}
	}

	/**
	 * An operation of the window finished: the log is loaded again from the repository.
	 */
	@Override
	public void onRunFinished(boolean dispatchEvents, @NotNull TextSink rootDir, @NotNull CancelToken lock) {
		// A finished run counts as a non-live state change, so it refreshes like any other change.
		onStateChanged(false);
	}

	// ObservableDelegate

	@Override
	public boolean isRoot(@NotNull MergeStatus status) {
		// Until the roots are initialized, nothing counts as a root or as mixed, and applyChanges
		// does nothing.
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
		// The store opens the repository with the owner context the caller passed.
		return services.getCommitStore().open(mapper, repositoryId, false, owner);
	}

	/**
	 * What the window's operations report the roots below the repository to (a pull's fetches,
	 * the clones of new submodules): each report is handed on to an open repository window, and
	 * the log is loaded again where its commits or refs may have changed. Without a repository
	 * window, the clones of new submodules are continued on this window's operations.
	 */
	private final class LogAccessor implements RepoAccessor {
		/**
		 * Set once by close and read by continueClone; being volatile, a close on one thread is
		 * seen on another.
		 */
		private volatile boolean closed;

		@Override
		public void register(@NotNull RepositoryFileMapper root, @NotNull FilePath path) {
			final RepoAccessor accessor = findAccessor();
			if (accessor != null) {
				accessor.register(root, path);
			}
			// The log reloads even when no repository window takes the report.
			onStateChanged(false);
		}

		@Override
		public void continueClone(@NotNull RepositoryFileMapper root, @NotNull FilePath path) {
			final RepoAccessor accessor = findAccessor();
			if (accessor != null) {
				accessor.continueClone(root, path);
			}
			else if (!closed) {
				// A clone is continued here only when no repository window exists and this
				// accessor is still open, as a fetch-refs task that reports back to this accessor.
				operations.execute(new FetchRefsTask(root, this), new PrefixFilter(Messages.get("Continuing Clone")));
			}
		}

		@Override
		public void onFetched(@NotNull RepositoryFileMapper root, @NotNull FilePath path) {
			// A fetch is handled exactly like a ref update.
			updateRefs(root, path);
		}

		@Override
		public void updateRefs(@NotNull RepositoryFileMapper root, @NotNull FilePath path) {
			final RepoAccessor accessor = findAccessor();
			if (accessor != null) {
				accessor.updateRefs(root, path);
			}
			onStateChanged(false);
		}

		/**
		 * The idle cleanup is the repository window's: a log window runs none of its own.
		 */
		@Override
		public void cleanup(@NotNull Repository3 root, @NotNull FilePath path) {
			final RepoAccessor accessor = findAccessor();
			if (accessor != null) {
				accessor.cleanup(root, path);
			}
		}

		@Override
		public void release(@NotNull File file) {
			final RepoAccessor accessor = findAccessor();
			if (accessor != null) {
				accessor.release(file);
			}
		}

		@Override
		public void apply() {
			final RepoAccessor accessor = findAccessor();
			if (accessor != null) {
				accessor.apply();
			}
			// As with registrations, the log reloads whether or not a repository window took the
			// call.
			onStateChanged(false);
		}

		/**
		 * The window closed: clones are no longer continued on its operations.
		 */
		@Override
		public void close() {
			closed = true;
		}
	}
}
