/*
 * A repository page that wires a history panel, a repository tree table, the changes, branches,
 * outgoing and output tabs and a background scheduler, and exposes them through several
 * interfaces. The constructor builds the models that need no widgets. createControl builds the
 * widgets, the revision table and historyPanel. initialize reads those, then builds the action
 * operator and binds menus and actions, so getContextMenu and every method using it need
 * initialize to have run. reset closes the selected repositories and stores the file filter back,
 * and refreshView tears the page down.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.miratra.core.gui.ViewSelector;
import com.miratra.core.gui.PageTab;
import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public final class Repository2 extends RepositoryPage implements ModelManager, RepositoryContext, CommandMarker,
        PullSettingsProvider, PushDialogFactory, ProjectServices {

    final WorkspaceActions context;
    final ProjectItem repository;

    private final ActionDispatcher launcher;
    final BackgroundTaskRunner scheduler;
    private final DisplayAccessor viewState;
    private final NotificationHandle projectHandle;
    private final ContextHelper contextHelper;

    final StatusBarPanel statusBar;
    /**
     * Null until createControl builds it; both selection suppliers, BusyListener and
     * TabSelectionListener read it.
     */
    ChangesPresenter historyPanel;

    private final ChangesTree changesPanel;
    private final TriggerManager statusManager;
    final RefreshCommand revisionController;

    final TaskProblemSink taskProblemSink;
    final FileVisibilityStyler workingState;

    private final CompositeListener listeners;
    private final ReferencesCache statusRefresher;

    /**
     * Created in createControl; FilesTab2 builds its tool bar through it and hands it its files
     * table.
     */
    RepositoryTreeTable revisionTable;

    private final MoveCommitSupport outgoingPanel;

    private final ConsoleView outputModel;
    private final BranchTreeView branchesPanel;

    private final ScanScheduler refreshTask;
    private final JobRegistry jobRegistry;

    /**
     * tabs, actions and toolBar are set while the controls are built; actionsOperator and
     * toolbarMenu are set only in initialize.
     */
    private ChangesOptionsPanel tabs;
    private RepositoryRegistry actions;
    private ToolBarBinder toolbarMenu;
    /**
     * Set by FilesTab2.createToolBar and bound to the filter tool bar at the end of initialize.
     */
    ToolBar toolBar;
    private ActionsOperator actionsOperator;

    /**
     * Order matters here. taskProblemSink must exist before the RevisionFinder that takes its owner.
     * That RevisionFinder must exist before refreshTask, statusRefresher, branchesPanel and
     * contextHelper. refreshTask and scheduler must exist before the controllers that receive
     * them, contextHelper before the changes tree that works in its context.
     */
    public Repository2(final WorkspaceActions context,
                       final ProjectItem repository,
                       final ActionDispatcher launcher) {
        this.context = context;
        this.repository = repository;
        this.launcher = launcher;

        final ContextProvider3 appContext = context.getAppContext();
        final SquashCommitsComponents refs = appContext.getRefs();

        this.workingState = new FileVisibilityStyler();
        // The page's file filter starts from the stored Hg view filter; reset() stores it back.
        this.workingState.getFilterState().copyFrom(appContext.getRemoteModel().getHgViewFileFilter());

        this.projectHandle = context.getProjectContext().getNotificationRegistry().createHandle("hg-project");

        statusBar = new StatusBarPanel(context.getDateFormat(), repository.getShell());

        final ViewRefresher3 repoState = new ViewRefresher3(this, statusBar);

        // Its dialog owner is what the shared RevisionFinder below is given.
        this.taskProblemSink = new TaskProblemSink(repository, getShell());
        final RevisionFinder treeRefresher =
                new RevisionFinder(context, taskProblemSink.getDialogOwner());

        this.listeners = new CompositeListener();
        final FileChangeRegistrar repositoryPaths = context.getRepositoryPaths();

        final ItemStateTracker itemStates =
                new ItemStateTracker(statusBar, Arrays.asList(RefreshManager2.REFRESH_KEY));

        // Named after the repository; it scans through the shared finder on the workspace thread
        // pool.
        this.refreshTask = new ScanScheduler("Refresh-" + repository.getName(), itemStates, treeRefresher, context.getCategoryHandler(), getShell(), context.getThreadPool());
        this.statusRefresher = new ReferencesCache(this, listeners, context.getThreadPool(), treeRefresher);
        // Registers an updater for the tag model and the references cache with the shared listener
        // set.
        this.listeners.addListener(new CacheUpdater2(appContext.getTagModel(), statusRefresher));

        this.outputModel = new ConsoleView(context.getDiffOptions());
        // Watches the repository paths from FilePath.ROOT and triggers the refresh task.
        this.statusManager = new TriggerManager(refreshTask, FilePath.ROOT, repositoryPaths);

        this.jobRegistry = new JobRegistry();
        this.jobRegistry.setRepository(repository.getHandle());
        final ProgressHandle progressHandle = jobRegistry.get(3);

        // The same ViewRefresher3 fills both of the runner's first two arguments.
        this.scheduler = new BackgroundTaskRunner(repoState, repoState, taskProblemSink);
        // Switches the wait message and progress handle as the scheduler starts and finishes work.
        this.scheduler.addListener(new BusyListener(this, repoState, progressHandle));

        this.revisionController =
                new ChangeController(this, outputModel, taskProblemSink, refreshTask, scheduler, this, statusManager, refs.getConfigListener(), context);

        viewState = new DisplayAccessor(this, null);

        this.outgoingPanel = new MoveCommitSupport(statusRefresher, context.getRepositoryTarget(), viewState);

        // Built on the same finder and refresh task; the changes tree and, later, the repository
        // table each work in a TreeContext over this helper.
        contextHelper = new ContextHelper(treeRefresher, this.context, refreshTask);
        // The changes tree works in the same tree context as the repository table.
        this.changesPanel = new ChangesTree(new TreeContext(contextHelper, appContext.getTagModel()), context.getRepositoryConfig(), listeners, context.getChangesSettings());
        this.branchesPanel = BranchTreeView.create(
                new BranchTreeContext(treeRefresher, context.getRepositoryTarget(), context.getThreadPool(), taskProblemSink, refs.getToolContext(), context.getEventSink()), null, false, true, true);

    }

    @Override
    public ActionContext getShell() {
        final ActionContext info = repository.getHandle();
        if (info == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return info;
    }

    @Override
    public Set getSelectedRepositories() {
        final Set set = revisionTable.getFiles();
        if (set == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return set;
    }

    @Override
    public void selectRepositories(final Set selectedNodes, final boolean focus) {
        if (selectedNodes == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final Set selected = getSelectedRepositories();
        // Captured before retainAll changes the set.
        final boolean emptySelection = selected.isEmpty();

        // Example: selected {A, B} and requested {B, C} leave {B}, so the output stays; selected
        // {A} and requested {C} leave nothing, so the output is cleared.
        selected.retainAll(selectedNodes);
        if (selected.isEmpty()) {
            outputModel.clearOutput();
        }

        final Set repositories = revisionTable.selectRepositories(selectedNodes);

        // Only a selection made while nothing was selected refreshes the branches and outgoing
        // panels.
        if (emptySelection) {
            branchesPanel.refresh();
            outgoingPanel.refreshAll();
        }

        if (focus) {
            final RepositoryManager remoteSettings =
                    getAppContext().getWorkingCopy();
            // The set the table reports after selecting is what gets checked against the working
            // copy.
            confirmRemoveMissing(repositories, remoteSettings);
        }
    }

    @Override
    public void removeRepositories(final Set removedNodes) {
        if (removedNodes == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Removing exactly the selected set tears the page state down through reset; any other set
        // only closes those repositories in the table.
        if (getSelectedRepositories().equals(removedNodes)) {
            reset();
            return;
        }

        revisionTable.closeRepositories(removedNodes);
    }

    @Override
    public void close() {
        // Runs the context menu's action for this key, so initialize must have run.
        runAction(ActionKeys.REPOSITORY_ADD);
    }

    @Override
    public void setTitle(final String text) {
        // The status text item is looked up in the context menu on each call.
        final StatusTextItem details =
                (StatusTextItem) Preconditions.notNull(getContextMenu().find(ActionKeys.STATUS_TEXT));
        details.setStatusText(text);
    }

    @Override
    public List getModels() {
        final List files = revisionTable.getModels();
        if (files == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return files;
    }

    @Override
    public boolean isVisible() {
        // True while the scheduler is busy; getActions and setBusy decide on it.
        return scheduler.isBusy();
    }

    @Override
    public ProjectState getModel() {
        return repository.getState();
    }

    @Override
    public void update() {
        repository.reload();
    }

    @Override
    public boolean isValid() {
        return repository.hasChanges();
    }

    @Override
    public boolean accept(final ProjectItem session) {
        if (session == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Identity comparison: only the exact item this page was built for matches.
        return session == repository;
    }

    @Override
    public Composite createControl(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // The returned container holds the whole page; buildLayout places the tab panel and status
        // bar into it.
        final Composite container = WindowSupport.createComposite(parent);
        final ViewSelector tabs = new ViewSelector();

        final UiSettings2 remoteModel = context.getAppContext().getRemoteModel();

        // These four pages need only models built in the constructor.
        this.tabs = new ChangesOptionsPanel(container, remoteModel.getHgProjectLayout());
        this.tabs.addPage(changesPanel.createTab("changes", tabs));
        this.tabs.addPage(branchesPanel.createBranchesWidget("branches", tabs));
        this.tabs.addPage(outgoingPanel.createPanel("outgoing", remoteModel.getFilterView().createSettings("outgoing.hg"), tabs));
        this.tabs.addPage(outputModel.createPane("output", tabs));

        actions = new RepositoryRegistry(
                listeners,
                statusManager,
                refreshTask,
                context.getActionSettings(),
                context.getActionExecutor());

        final FileActionHandler repoContext = getAppContext().getTagModel();

        // The table gets its own TreeContext over the same contextHelper the changes tree uses.
        revisionTable = new RepositoryTreeTable(
                new TreeContext(contextHelper, repoContext),
                workingState,
                getAppContext().getWorkingCopy(),
                actions,
                repoContext,
                false,
                contextHelper.getTreeModel()
        );

        // Both pages read revisionTable, so they are added only after it exists.
        this.tabs.addPage(createDirectoriesTab(tabs));
        this.tabs.addPage(createFilesTab(tabs));

        revisionTable.init();

        final UiSettings logView = getAppContext().getLog();

        revisionTable.setRevision(logView.getDefaults());
        // Needs the initialized table and the shared helper's repository info.
        changesPanel.setUp(revisionTable, contextHelper.getRepositoryInfo(), context.getRevisionProvider(), statusBar.getObservers(), jobRegistry);
        AutoRefreshHandler.register(revisionTable, repoContext, getAppContext().getWorkingCopy());

        ChangesActionHandler.attach(branchesPanel, revisionTable, listeners);

        // Built after the table, branches, outgoing panel and tab selector it takes;
        // registerListeners runs only after its own listeners are added.
        historyPanel = new ChangesPresenter(revisionTable, branchesPanel, outgoingPanel, tabs, listeners);

        historyPanel.addListener(new TabSelectionListener(this, tabs));
        historyPanel.addListener(getAppContext().getWorkingCopy());
        outgoingPanel.setSelection(historyPanel);
        historyPanel.registerListeners();

        buildLayout(repository, this.tabs, context.getProjectContext().getNotificationRegistry(), projectHandle, statusBar, container);
        if (container == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return container;
    }

    @Override
    public void activate() {
        // Runs the tab panel's main layout action, then posts the changes tree and the table under
        // two preference keys.
        tabs.getLayoutAction("main").execute();
        context.getEventSink().post("settings.preferences.textcomponents", changesPanel);
        context.getEventSink().post("settings.preferences.fileTableBackground", revisionTable);
    }

    @Override
    public void initialize(final Shell shell, final ActionItem actionItem) {
        // Reads historyPanel, revisionTable, tabs and toolBar, so createControl must have run
        // first.
        final MainMenuBuilder2 menu = context.getMenuContext().getSession();

        final CompareDispatcher compareDispatcher = new CompareDispatcher(context.getCompareViewProvider(), revisionController);

        // From here getContextMenu works, since it returns this operator's context menu.
        this.actionsOperator = new ActionsOperator(
                this.historyPanel,
                menu.getActions(),
                this.refreshTask,
                context,
                getRepoContext(),
                this,
                context.getMessageService(),
                viewState,
                revisionTable,
                getShell(),
                outputModel,
                contextHelper,
                compareDispatcher,
                tabs,
                launcher,
                changesPanel,
                actionItem,
                outgoingPanel,
                this,
                scheduler
        );

        final ActionGroupMenu contextMenu = getContextMenu();

        changesPanel.setMenus(menu.getPreviewToolBar(), contextMenu);
        outputModel.attachToolBar(menu.getStatusToolBar(), contextMenu);

        historyPanel.reload();
        this.toolbarMenu = getAppContext().getLog().getHgProjectToolBar(menu);
        final ToolSettings toolSettings = context.getAppContext().getHistory();

        // The log popup is built from the operator's actions, the commit popup from the context
        // menu.
        revisionTable.setPopupMenus(
                new LogPopupMenu(actionsOperator.getActions(), toolSettings, this, shell).getMenu(),
                new CommitPopupMenu(contextMenu, toolSettings, this, shell).getMenu());
        revisionTable.setMainAction(actionsOperator.getActions().getAction(ActionKeys.WINDOW_LAYOUT_SET_MAIN));
        revisionTable.setKeyActions(contextMenu.getAction(ActionKeys.REPOSITORY_REMOVE),
                actionsOperator.getActions().getAction(ActionKeys.REPOSITORY_OPEN));
        revisionTable.setOpenAction(actionsOperator.getActions().getAction(ActionKeys.REPOSITORY_CLONE));

        // Shares the compare dispatcher with the action operator.
        final SelectionProvider selectionProvider = new SelectionProvider(
                historyPanel,
                context.getCompareViewProvider(),
                context.getFileOpener(),
                contextHelper,
                compareDispatcher,
                viewState);
        revisionTable.setSelectionProvider(selectionProvider);

        final ActionGroupMenu branchActions = actionsOperator.getBranchActions();

        // A branch panel selection fills sinks with the window menu's main and context tool bar
        // actions.
        branchesPanel.setSelectionModel(new DirectoryChangeHandler(this, menu), branchActions);
        // A double click checks out, through the window's registry where the branch actions are bound.
        branchesPanel.scheduleAction(ActionKeys.CHECKOUT, menu.getActions(),
                new ActiveSelectionSupplier(this));
        final SelectionSupplier selectionSupplier = new SelectionSupplier(this);
        // The delete action works on the history panel's branch state through the supplier.
        branchesPanel.setFilterMenu(new BranchOrStashDeleteAction(this, selectionSupplier, branchActions));

        final ActionGroupMenu outgoingActions = actionsOperator.getOutgoingActions();

        outgoingPanel.showDialog(menu.createComponent(outgoingActions));
        // The outgoing tab has built its table in createControl.
        outgoingPanel.getTable().setDefaultAction(outgoingActions.getAction(ActionKeys.OUTGOING_DEFAULT));

        // toolBar is the tree FilesTab2 stored while building the Files tab.
        menu.getFilterToolBar()
                .bind(new ToolBarItems(toolBar, false), contextMenu);
    }

    @Override
    public void refreshView() {
        // After the posts, the working copy listener is detached and reset runs; then the table,
        // changes tree and notification handle are disposed, so the page cannot be used
        // afterwards.
        context.getEventSink().post(changesPanel);
        context.getEventSink().post(revisionTable);
        historyPanel.removeListener(getAppContext().getWorkingCopy());
        reset();
        revisionTable.dispose();
        changesPanel.dispose();
        projectHandle.dispose();
    }

    @Override
    public StatusArea getActions() {
        return (isVisible() ? StatusArea.ACTIVE : StatusArea.INACTIVE);
    }

    @Override
    public void setBusy(final boolean reuseWorkspace) {
        // Closes at once when nothing is selected or the scheduler reports busy. Otherwise the
        // close waits for the confirmation dialog, which runs DeferredStateChange.
        if (getSelectedRepositories().isEmpty()) {
            closeRepository(reuseWorkspace);
            return;
        }

        if (isVisible()) {
            closeRepository(reuseWorkspace);
            return;
        }

        // The label depends on reuseWorkspace and names both the dialog and its force button.
        final String label = MenuLabels.exitOrCloseLabel(reuseWorkspace);
        new ConfirmDialog(label, "Do you really want to close now?", "Currently running background processes will be aborted!",
                "Force " + label, true, null, getShell())
                .open(new DeferredStateChange(this, reuseWorkspace));
    }

    @Override
    public void reset() {
        // The tabs are cleared even when nothing is selected and the method returns early.
        tabs.clear();

        final Set selectedNodes = getSelectedRepositories();
        if (selectedNodes.isEmpty()) {
            return;
        }

        // The scheduler's running task is cancelled before its repositories are closed.
        scheduler.cancelCurrent();

        revisionTable.closeRepositories(selectedNodes);
        actions.reset();

        // Walks the models the table still reports after closing, detaching each from the
        // listeners, the trigger manager and the refresh task.
        for (LocalRefreshTask selectedNode : (List<LocalRefreshTask>) revisionTable.getModels()) {
            listeners.acceptSecondVisitor(selectedNode);
            statusManager.removeTarget(selectedNode);
            refreshTask.close(selectedNode);
        }

        // Stores the page's file filter back where the constructor read it.
        workingState.getFilterState().copyTo(getAppContext().getRemoteModel().getHgViewFileFilter());
        branchesPanel.deactivate();
        outputModel.clearOutput();
        outgoingPanel.clear();
    }

    @Override
    public List getRepositories() {
        return revisionTable.getRepositories();
    }

    @Override
    public ActionContext getOwner() {
        return getShell();
    }

    @Override
    public RevisionFinderFunction getSessions() {
        return context;
    }

    @Override
    public Config2 getExecutor() {
        // The workspace thread pool, the same one the refresh task and references cache use.
        return context.getThreadPool();
    }

    @Override
    public ActionGroupMenu getContextMenu() {
        return actionsOperator.getContextMenu();
    }

    @Override
    public ToolBarBinder getDetails() {
        return toolbarMenu;
    }

    @Override
    public ToolProvider createAction(final ExternalTool actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new SubmoduleRefreshOperation(actionContext, historyPanel, viewState, context.getFileOpener());
    }

    @Override
    public void apply(final File file) {
        // Each model whose directory equals file is rescanned from the root with default detail; a
        // file that matches none does nothing, and several matches each get a scan.
        final List<LocalRefreshTask> items = revisionTable.getModels();
        for (LocalRefreshTask item : items) {
            if (item.getDirectory().equals(file)) {
                refreshTask.scan(item,
                        Collections.singleton(new PathState(FilePath.ROOT, Detail.DEFAULT)));
            }
        }
    }

    /**
     * The pull choices remembered for the repository's root.
     */
    @Override
    public PullSettings createSettings(final RepositoryFileMapper mapping) {
        return getAppContext().getRepository().getSettings(mapping).getPullSettings();
    }

    /**
     * The commit options (detect moves) remembered for the repository's root.
     */
    @Override
    public ToggleState2 createSource(final RepositoryFileMapper source) {
        return getAppContext().getRepository().getSettings(source).getCommitSettings();
    }

    /**
     * The commit message options of the application's settings.
     */
    @Override
    public CommitMessageOptions getSettings() {
        return getAppContext().getRefs().getMessageOptions();
    }

    /**
     * The remote that the push dialogs last chose for the repository's root.
     */
    @Override
    public SelectionStore createSelectionStore(final RepositoryFileMapper context) {
        return getAppContext().getRepository().getSettings(context).getPushSettings();
    }

    /**
     * Opens the sessions on the page's repositories.
     */
    @Override
    public HgSessionFactory getRepository() {
        return contextHelper.getRepositoryInfo();
    }

    /**
     * Rescans the paths that the page's operations report added or removed.
     */
    @Override
    public PathChangeListener getRefreshListener() {
        return refreshTask;
    }

    public DisplayAccessor getViewState() {
        return viewState;
    }

    public ContextProvider3 getAppContext() {
        return context.getAppContext();
    }

    public RefTracker getOutputFor(final ReviewTextSource key) {
        return outputModel.createView(key);
    }

    public ActionItem getRepoLink() {
        return repository.getController();
    }

    /**
     * The item that shows the page's status text (setTitle sets it).
     */
    public ActionItem getStatusLink() {
        return getContextMenu().getAction(ActionKeys.STATUS_TEXT);
    }

    public ActionItem getDiffLink() {
        return repository.getDiffLink();
    }

    public ProjectItem getRepositorySession() {
        return repository;
    }

    private RepoHandle getRepoContext() {
        return repository.getRepoContext();
    }

    void closeRepository(boolean reuseWorkspace) {
        // The working copy records the current selection for reopening at startup according to
        // reuseWorkspace.
        getAppContext().getWorkingCopy().setReopenAtStartup(getSelectedRepositories(), reuseWorkspace);
        // They are the recently used ones the welcome dialog offers to reopen.
        getAppContext().getWorkingCopy().markRecentlyUsed(getSelectedRepositories());
        repository.setSelected(reuseWorkspace);
        repository.closeWindow();
        // Closing the last window ends the program, as Exit does.
        if (!reuseWorkspace && new WindowList().getItems().isEmpty()) {
            com.miratra.core.gui.SwtThreads.disposeDisplay();
        }
    }

    private PageTab createDirectoriesTab(final ViewSelector tabs) {
        return new RepositoryTableTab(this, "directories", "Repositories", tabs);
    }

    private PageTab createFilesTab(final ViewSelector tabs) {
        return new FilesTab2(this, "files", "Files", tabs);
    }

    private void runAction(final ActionKey action) {
        if (action == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Looks the key up in the context menu that initialize built and runs it.
        final ActionItem controller = (ActionItem) Preconditions.notNull(getContextMenu()
                .find(action));
        controller.execute();
    }
}
