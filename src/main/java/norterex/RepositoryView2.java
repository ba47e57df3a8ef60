/*
 * Builds and runs a repository window in three stages that must come in order. The constructor
 * wires the non-UI services around one shared git runner. createControl builds the page tabs, the
 * repository tree table and the log model. initialize creates the presenter and binds menus and
 * actions. Many fields stay null until the later stages, so reset, getContextMenu and apply depend
 * on them. Closing goes through setBusy, which may ask for confirmation before doClose.
 * refreshView tears down listeners, tasks and caches.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public final class RepositoryView2 extends RepositoryPage implements ExecutorProvider,StateContext,ModelManager
{
	/**
	 * Listener hub shared by the changes view, the tracking cache, the scanner and the log model.
	 * The repository details updater and the status cache join it in the constructor.
	 */
	private final CompositeListener actions;
	final ChangeVisibilityFilter options;
	private final ActionDispatcher host;
	final RefreshBase refresher;
	/**
	 * Runs background tasks. Its busy state is what isVisible reports, and BusyWaitListener turns
	 * its start and finish into the wait display.
	 */
	private final BackgroundTaskRunner loader;
	final RepositoryContext3 app;
	final ProjectItem repoTab;
	private final NotificationRegistry workspace;
	private final NotificationHandle gitProject;
	final StatusBarPanel store;
	private final ConsoleView output;
	private final CommitMoveList outgoing;
	private final ChangesViewBuilder changes;
	final RefGraphModel branches;
	private final RefreshManager refreshTask;
	private final RepoAccessor sidebar;
	final RepositoryViewerFactory eventHub;
	private final AppliedContext refreshListener;
	private final TrackingStateCache syncer;
	private final RepositoryContextFacade menus;
	private final CommitMessageHistoryControl fileView;
	final ParentWindow history;
	private final ItemStateTracker ordering;
	private final TriggerManager filter;
	/**
	 * Passed as the opener and the command source to many collaborators, and returned by
	 * getOpener.
	 */
	private final SessionCommandFactory gitRunner;
	private final ChooserServicesImpl statusTracker;
	private final CommitMessagePanelServices decorations;
	final PullRequestCommentManager tree;
	private final ReviewProvider statusCache;
	final ProviderSyncController lister;
	private final JobRegistry queue;
	private final Scheduler fetchQueue;
	/**
	 * This field and the ones below are set by createControl or initialize and are null before
	 * that.
	 */
	private FilterPanel2 panelContainer;
	RepositoryTreeTable tableModel;
	LogModel treeController;
	private RepositoryScanner actionSet;
	ToolBar toolBar;
	/**
	 * Set by initialize, so getContextMenu, close and setTitle fail before it.
	 */
	ViewPresenter presenter;
	private ToolBarBinder session;

	RepositoryView2(RepositoryContext3 app,ProjectItem repoTab,ActionDispatcher host)
	{
		// Collaborators are created after the ones they take; for example, refresher needs store,
		// and loader needs refresher and history.
		actions=new CompositeListener();
		refreshListener=new ViewerContextProvider(this);
		this.app=app;
		this.repoTab=repoTab;
		this.host=host;

		ProjectContext project=app.getOwner();
		ServiceContext services=project.getServiceContext();
		options=new ChangeVisibilityFilter();
		// Seeds the visibility filter with the stored file filter of the git view; reset stores it
		// back.
		options.getFilterState().copyFrom(project.getRemoteModel().getSelection());
		workspace=app.getNotificationRegistry();
		// The same handle goes to the accessor, the scanner and buildLayout, and is disposed in
		// refreshView.
		gitProject=workspace.createHandle("git-project");
		store=new StatusBarPanel(services.getCache().get(),repoTab.getShell());
		refresher=new ViewRefresher(this,store);
		output=new ConsoleView(services.getUserInfo());
		fileView=new CommitMessageHistoryControl(project.getGitRootSettings(),repoTab.getShell());
		ActionContext na=getShell();
		history=new TaskProblemSink(repoTab,na);
		gitRunner=new SessionCommandFactory(app,false,history.getDialogOwner());
		statusTracker=new ChooserServicesImpl(app.getLogger(),app::createSettingsEntry,gitRunner,app.getDialogFactory(),app.getRemotes2(),app.getPreferences2(),project.getProjects().getDialogSettings().getSection("logChooser"),app.getRemotes(),app.getConfig());
		statusCache=new ReviewProvider(app.getBranches());
		// One review provider feeds both the graph builder and the graph, and later the presenter
		// and the pull-request menus.
		branches=RefGraphModel.create(new SettingsEntry(gitRunner,app.getRemotes(),app.getConfig(),history,services.getOptions(),app.getPreferences2()),null,new RefGraphBuilder(false,false,true,false,false,MetaRefsPolicy.DEFAULT,statusCache),statusCache);
		// Tracks the project state, refresh and accessor keys; the refresh manager, the accessor
		// and activate's registration share this tracker.
		ordering=new ItemStateTracker(store,Arrays.asList(ProjectStateListener.PROJECT_STATE_KEY,RefreshManager2.REFRESH_KEY,RepoAccessor.ACCESSOR_KEY));
		refreshTask=new RefreshManager("Refresh-"+repoTab.getName(),ordering,gitRunner,app.getConfig(),app.getCategoryHandler(),na);
		queue=new JobRegistry();
		queue.setRepository(repoTab.getHandle());
		// The handle the registry returns for 3 is the one BusyWaitListener marks busy.
		ProgressHandle mz=queue.get(3);
		loader=new BackgroundTaskRunner(refresher,refresher,history);
		loader.addListener(new BusyWaitListener(this,mz));
		// refreshView removes this listener again.
		app.getStatusCache().addListener(loader);
		menus=new RepositoryContextFacade(app,gitRunner,refreshTask);
		changes=ChangesViewBuilder.create(options,app.getScheduler(),services.getComparePreferences(),actions,gitRunner,app.getIndexCache(),loader,history,na);
		syncer=new TrackingStateCache(this,actions,app.getConfig(),gitRunner);
		actions.addListener(new RepositoryDetailsUpdater(project.getTagModel(),syncer));
		actions.addListener(app.getStatusCache());
		filter=new TriggerManager(refreshTask,LocalRepository2.DOT_GIT,app.getIndexCache());
		eventHub=new RepositoryViewerFactory(this,output,history,refreshTask,loader,app,this,filter,services.getCredentials());
		outgoing=new CommitMoveList(syncer,app.getRemotes(),eventHub,app.getIndexCache(),app.getOwner().getServiceContext().getUserInfo(),menus,na);
		sidebar=new RepositoryViewAccessor(gitRunner,gitRunner,this,ordering,eventHub,app.getClock(),workspace,gitProject,menus,na);
		decorations=CommitSettingsImpl.create(statusTracker,services.getLocalRepo(),app.getPreferences2());
		// Hosting providers given to the pull-request tree model, in this order.
		List l=new ArrayList();
		l.add(new BitbucketProvider2());
		l.add(new GitHubServiceProvider());
		l.add(new BitBucketServerProvider());
		// Built before createControl, so its getRepository returns null until the log model
		// exists.
		tree=new RepositoryTreeModel(this,l,app,branches,gitRunner,na);
		lister=new ProviderSyncController(tree,repoTab.getShell());
		// The background fetch repeats on this view's scheduler until the view closes.
		fetchQueue=new DefaultScheduler(app.getConfig());
		BackgroundFetch.schedule(project.getWorkingCopy(),app.getEvents(),eventHub,project.getServiceContext().getUserInfo().getWorkspaceOptions(),fetchQueue);
	}

	@Override
	public List getRepositories()
	{
		List list=tableModel.getRepositories();
		if(list==null) throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null","smartgit/RepositoryView2","getRepositories"));
		return list;
	}

	/**
	 * The models of the repositories the tree shows, which a command refreshes after it ran.
	 */
	@Override
	public List getModels()
	{
		return tableModel.getModels();
	}

	@Override
	public GitExecutor getExecutor()
	{
		// Asks the app for an executor bound to this view's action context on each call.
		GitExecutor e=app.createFileEntry(false,getShell());
		if(e==null) throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null","smartgit/RepositoryView2","getExecutor"));
		return e;
	}

	@Override
	public ActionContext getShell()
	{
		ActionContext na=repoTab.getHandle();
		if(na==null) throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null","smartgit/RepositoryView2","getShell"));
		return na;
	}

	@Override
	public void close()
	{
		// Runs the repository-add action from the context menu. If that key is not in the menu,
		// checkNotNull throws.
		showPage(ActionKeys.REPOSITORY_ADD);
	}

	/**
	 * Passes the title to the handler registered under the clone key of the context menu. A
	 * missing entry throws from checkNotNull.
	 */
	@Override
	public void setTitle(String s)
	{
		((StringHandler)Preconditions.checkNotNull(getContextMenu().find(ActionKeys.REPOSITORY_CLONE))).handle(s);
	}

	@Override
	public boolean isVisible()
	{
		// Reports whether the background runner is busy, not whether anything is shown; getActions
		// and setBusy rely on this.
		return loader.isBusy();
	}

	@Override
	public Set getSelectedRepositories()
	{
		Set set=tableModel.getOpenRepositories();
		if(set==null) throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null","smartgit/RepositoryView2","getSelectedRepositories"));
		return set;
	}

	@Override
	public void selectRepositories(Set set,boolean confirmMissing)
	{
		if(set==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		Set selected=getSelectedRepositories();
		// Remembers whether nothing was open before, so the graph and outgoing list refresh only
		// when repositories open into an empty view.
		boolean empty=selected.isEmpty();
		// Narrows the returned set to the repositories that were open and are also requested. For
		// example, with {A} open and {B} requested, nothing remains and the output is cleared.
		selected.retainAll(set);
		if(selected.isEmpty()) output.clearOutput();
		// The returned set is what confirmRemoveMissing receives when confirmMissing is true.
		Set missing=tableModel.openRepositories(set);
		// Every requested repository is marked, including any the tree table reports as missing.
		getProject().getWorkingCopy().setRepositoriesFavorite(set,true);
		tableModel.clearSelection();
		if(empty){branches.refresh();outgoing.refreshAll();}
		if(confirmMissing) confirmRemoveMissing(missing,getProject().getWorkingCopy());
	}

	@Override
	public void removeRepositories(Set set)
	{
		if(set==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		// Removing exactly the open set goes through reset, which also clears the panels and stops
		// the scanner. A smaller set only closes those repositories.
		if(getSelectedRepositories().equals(set))
		{
			reset();
		}
		else tableModel.closeRepositories(set);
		// once closed: the flag's listeners (the window's title) count the repositories left
		getProject().getWorkingCopy().setRepositoriesFavorite(set,false);
	}

	@Override
	public ProjectState getModel()
	{
		return repoTab.getState();
	}

	@Override
	public void update()
	{
		repoTab.reload();
	}

	@Override
	public boolean isValid()
	{
		return repoTab.hasChanges();
	}

	@Override
	public boolean accept(ProjectItem tab)
	{
		if(tab==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		// Identity comparison: only the tab this view was built for matches.
		return tab==repoTab;
	}

	@Override
	public Composite createControl(Composite composite)
	{
		if(composite==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		Composite content=com.miratra.core.gui.WindowSupport.createComposite(composite);
		com.miratra.core.gui.ViewSelector tabContext=new com.miratra.core.gui.ViewSelector();
		ProjectView view=getProject().getRemoteModel();
		panelContainer=new FilterPanel2(content,view.getView());
		// Pages are added in this order: changes, branches, outgoing, output, directories, files
		// and the commit message panel. All of them share one view selector, which
		// SelectionChangeHandler reads.
		panelContainer.addPage(changes.createTab("changes",tabContext));
		panelContainer.addPage(branches.createBranchesWidget("branches",tabContext));
		panelContainer.addPage(outgoing.createPanel("outgoing",view.getFilterView().createSettings("outgoing.git"),tabContext));
		panelContainer.addPage(output.createPane("output",tabContext));
		// The scanner must exist before the tree table, which takes it. reset later shuts it down.
		actionSet=new RepositoryScanner(actions,filter,refreshTask,sidebar,menus,eventHub,gitRunner,gitRunner,app.getClock(),repoTab,workspace,gitProject,app.getRepositoryServices(),this,app.getGlobalServices().getListener(),app.getHostingProviderRegistry(),app.getCategoryHandler(),getShell());
		FileActionHandler fileActions=getProject().getTagModel();
		ChangeTreeRenderer treeRenderer=new ChangeTreeRenderer(syncer,fileActions);
		tableModel=new RepositoryTreeTable(treeRenderer,options,getProject().getWorkingCopy(),actionSet,fileActions,true,getProject().getServiceContext().getRepositoryConfig().getMode());
		treeRenderer.addListener(tableModel);
		// The directory and file tabs use tableModel, so they are added only after it is assigned.
		panelContainer.addPage(createDirectoryTab(tabContext));
		panelContainer.addPage(createFileTab(tabContext));
		tableModel.initialize();
		new RepositoryDropHandler(getProject().getWorkingCopy(),app.getGlobalServices().getFileWatcher(),new TreeViewHolder(tableModel.getView()),tableModel).install();
		tableModel.setLayout(getProject().getBranchModel().getDefaults());
		changes.attach(tableModel,gitRunner,menus,store.getObservers(),queue);
		AutoRefreshHandler.register(tableModel,fileActions,getProject().getWorkingCopy());
		BranchSelectionHandler.attach(branches,tableModel,actions);
		panelContainer.addPage(fileView.createPanel(tableModel,decorations,app.getPreferences2(),tabContext));
		// Assigned late, so RepositoryTreeModel.getRepository and BusyWaitListener depend on
		// createControl having run. Its listeners and the commit source are set before
		// bindListeners.
		treeController=new LogModel(tableModel,branches,outgoing,tabContext,actions);
		treeController.addListener(new SelectionChangeHandler(this,tabContext));
		treeController.addListener(getProject().getWorkingCopy());
		outgoing.setCommitSource(treeController);
		fileView.bind(treeController);
		treeController.bindListeners();
		buildLayout(repoTab,panelContainer,workspace,gitProject,store,content);
		if(content==null) throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null","smartgit/RepositoryView2","createControl"));
		return content;
	}

	@Override
	public void activate()
	{
		// Runs the main layout action, registers the tracking cache with the state tracker, and
		// posts the changes view and tree table to the preferences under two setting keys.
		panelContainer.getLayoutAction("main").execute();
		ProjectStateListener.register(syncer,ordering);
		app.getPreferences2().post("settings.preferences.textcomponents",changes);
		app.getPreferences2().post("settings.preferences.fileTableBackground",tableModel);
	}

	@Override
	public void initialize(Shell shell,ActionItem ll)
	{
		MainMenuBuilder2 menuBuilder=app.getRepositoryInfo().getSession();
		CommitContext commitContext=new CommitContext(menus,getProject().getServiceContext().getUserInfo(),getShell(),eventHub);
		// The presenter needs the log model and tree table from createControl and supplies the
		// repository, branch and outgoing menus used below, so it is created first.
		presenter=new ViewPresenter(refreshListener,this,treeController,menuBuilder.getActions(),app,getController(),refreshTask,output,tableModel,changes,menus,commitContext,sidebar,panelContainer,host,ll,outgoing,branches,decorations,options.getFilterState(),fileView.getHistory(),statusCache,loader);
		ActionMenu contextMenu=getContextMenu();
		changes.setupMenu(menuBuilder.getPreviewToolBar(),contextMenu);
		output.attachToolBar(menuBuilder.getStatusToolBar(),contextMenu);
		attachListeners();
		tree.addChangeListener(new UiCallback(this));
		// The log model reloads only after the pull-request tree has its UI callback.
		treeController.reload();
		session=getProject().getBranchModel().findLocal(menuBuilder);
		ToolSettings toolSettings=getProject().getHistory();
		tableModel.setMenuHandlers(new LogPopupMenu(presenter.getRepositoryMenu(),toolSettings,this,shell).getMenu(),new CommitPopupMenu(contextMenu,toolSettings,this,shell).getMenu());
		ActionMenu branchMenu=presenter.getBranchMenu();
		PullRequestMenuBuilder pullRequestMenus=new PullRequestMenuBuilder(statusCache,refreshListener,app.getReviewContext(),decorations);
		branches.setSelectionModel(new ChangesLoadingHandler(this,toolSettings,refreshListener,app.getTreeModel(),menuBuilder,pullRequestMenus),branchMenu);
		CurrentStateProvider stateProvider=new CurrentStateProvider(this);
		// Both schedulings use the branch menu and one current-state provider; only the first uses
		// the checked variant.
		branches.scheduleCheckedAction(ActionKeys.STASH_APPLY,ActionKeys.CHECKOUT,branchMenu,stateProvider);
		branches.scheduleAction(ActionKeys.STASH_DROP,ActionKeys.BRANCH_DELETE,branchMenu,stateProvider);
		branches.setMenu(branchMenu.getAction(ActionKeys.BRANCH_RENAME));
		ActionMenu outgoingMenu=presenter.getOutgoingMenu();
		outgoing.showDialog(menuBuilder.createComponent(outgoingMenu));
		outgoing.addLabel(outgoingMenu.getAction(ActionKeys.PUSH));
		outgoing.addLabel(outgoingMenu.getAction(ActionKeys.LOG));
		tableModel.addAction(presenter.getRepositoryMenu().getAction(ActionKeys.REPOSITORY_RENAME));
		tableModel.addAction(presenter.getRepositoryMenu().getAction(ActionKeys.RENAME));
		tableModel.setDeleteActions(contextMenu.getAction(ActionKeys.DELETE),presenter.getRepositoryMenu().getAction(ActionKeys.REPOSITORY_REMOVE));
		tableModel.setDefaultAction(presenter.getRepositoryMenu().getAction(ActionKeys.REPOSITORY_OPEN));
		tableModel.setCommandMenu(new RepositoryCommandMenu(treeController,menus.getTree(),menus.getCache(),menus,commitContext,refreshListener));
		// Uses the toolBar field that FileTab.createToolBar assigned during createControl.
		menuBuilder.createTreeMenu().bind(new ToolBarItems(toolBar,false),contextMenu);
	}

	@Override
	public void refreshView()
	{
		app.getPreferences2().post(tableModel);
		app.getPreferences2().post(changes);
		tree.reload();
		// Removes the working copy listener added in createControl, before reset closes the open
		// repositories.
		treeController.removeListener(getProject().getWorkingCopy());
		reset();
		// The tree table is disposed only after reset has used it to close repositories.
		tableModel.dispose();
		// Stops background work: the current task, the pending fetches, and the status cache
		// listener added in the constructor.
		loader.cancelCurrent();
		fetchQueue.cancelPending();
		app.getStatusCache().removeListener(loader);
		statusTracker.getLogChooserCache().clearCache();
		syncer.dispose();
		changes.close();
		gitProject.dispose();
		store.dispose();
	}

	@Override
	public StatusArea getActions()
	{
		// ACTIVE only while repositories are open and the background runner is busy. For example,
		// with no open repositories the result is DEFAULT whatever the load.
		return !getSelectedRepositories().isEmpty() && isVisible()?StatusArea.ACTIVE:StatusArea.DEFAULT;
	}

	@Override
	public void setBusy(boolean exiting)
	{
		// With nothing open, the window closes at once without a dialog.
		if(getSelectedRepositories().isEmpty())
		{
			doClose(exiting);
			return;
		}
		String label=MenuLabels.exitOrCloseLabel(exiting);
		if(!isVisible())
		{
			new ConfirmDialog(label,"Do you really want to close now?","Note that currently running Git processes might not be interrupted.","Force "+label,true,null,getShell()).open(new ForceCloseAction(this,exiting));
			return;
		}
		Toggleable pushReminder=getProject().getServiceContext().getConfig();
		// The push dialog appears only when the reminder toggle is enabled and the tracking cache
		// reports changes for the selected repositories. The dialog and the toggle go to the
		// action it runs.
		if(pushReminder.isEnabled() && syncer.hasChanges(tableModel.getSelectedRepositories()))
		{
			ConfirmDialog dialog=new ConfirmDialog(label,"Are you sure to close without having pushed commits?","You have pushable commits. Maybe you want to push them before closing this window.",label+" Now",false,"Don't remind me again",getShell());
			dialog.open(new CloseConfirmedAction(this,dialog,pushReminder,exiting));
			return;
		}
		doClose(exiting);
	}

	@Override
	public void reset()
	{
		// The panels are cleared even when nothing is open; the steps after the empty check run
		// only with open repositories.
		panelContainer.clear();
		Set set=getSelectedRepositories();
		if(set.isEmpty()) return;
		tableModel.closeRepositories(set);
		actionSet.shutdown();
		options.getFilterState().copyTo(getProject().getRemoteModel().getSelection());
		branches.deactivate();
		output.clearOutput();
		outgoing.clear();
		tree.updateState();
	}

	@Override
	public ActionGroupMenu getContextMenu()
	{
		// Throws NullPointerException before initialize has set the presenter.
		return presenter.getMenu();
	}

	@Override
	public ToolBarBinder getDetails()
	{
		// Null until initialize has looked up the binder from the branch model.
		return session;
	}

	@Override
	public ToolProvider createAction(ExternalTool context)
	{
		if(context==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		return new RepoRefreshOperation(context,treeController,refreshListener,menus.getCache());
	}

	@Override
	public void apply(File file)
	{
		// Refreshes fully, from the root path, each repository whose directory equals the file as
		// a File, so other files refresh nothing. The cast assumes each model is a
		// RepositoryRefresher.
		for(RepositoryRefresher repo : (List<RepositoryRefresher>)tableModel.getModels())
		{
			if(repo.getDirectory().equals(file)) refreshTask.refresh(repo,Collections.singleton(new PathState(FilePath.ROOT,Detail.FULL)));
		}
	}

	public AppliedContext getAppliedContext()
	{
		return refreshListener;
	}

	public RepoAccessor getAccessor()
	{
		return sidebar;
	}

	public RepositoryOpener getOpener()
	{
		return gitRunner;
	}

	public RefTracker getRenderer(ReviewTextSource source)
	{
		return output.createView(source);
	}

	public ActionItem getBranchesMenu()
	{
		return repoTab.getBranchesMenu();
	}

	public ActionItem getTagsMenu()
	{
		return repoTab.getTagsMenu();
	}

	public ActionItem getStashMenu()
	{
		return repoTab.getStashMenu();
	}

	public ProjectItem getRepoTab()
	{
		return repoTab;
	}

	public RepositoryConfig getRepositoryState(boolean z)
	{
		return app.find(z,getShell());
	}

	private ItemController getController()
	{
		return repoTab.getController();
	}

	final void attachListeners()
	{
		// ToolbarUpdater refreshes the sync controller and adds it to the toolbar only when a
		// hosting provider is configured or the pull requests are ready.
		branches.updateToolBar(new ToolbarUpdater(this));
	}

	void doClose(boolean exiting)
	{
		// The open repositories are recorded for reopening, along with the exiting flag, before
		// the tab closes.
		getProject().getWorkingCopy().setReopenAtStartup(getSelectedRepositories(),exiting);
		// They are the recently used ones the welcome dialog offers to reopen.
		getProject().getWorkingCopy().markRecentlyUsed(getSelectedRepositories());
		repoTab.setSelected(exiting);
		repoTab.closeWindow();
		// Closing the last window ends the program, as Exit does.
		if(!exiting && new WindowList().getItems().isEmpty()) com.miratra.core.gui.SwtThreads.disposeDisplay();
	}

	private com.miratra.core.gui.PageTab createDirectoryTab(com.miratra.core.gui.ViewSelector tabContext)
	{
		// The keys directories and files are the values SelectionChangeHandler compares the active
		// view against.
		return new DirectoryTab(this,"directories","Repositories",tabContext);
	}

	private com.miratra.core.gui.PageTab createFileTab(com.miratra.core.gui.ViewSelector tabContext)
	{
		return new FileTab(this,"files","Files",tabContext);
	}

	final ProjectContext getProject()
	{
		ProjectContext project=app.getOwner();
		if(project==null) throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null","smartgit/RepositoryView2","getProject"));
		return project;
	}

	private void showPage(ActionKey key)
	{
		if(key==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		((ActionItem)Preconditions.checkNotNull(getContextMenu().find(key))).execute();
	}
}
