/*
 * Bundles the services of the Mercurial pages and hands them out through the
 * RevisionFinderFunction and ProjectContext2 interfaces. The constructor stores its collaborators
 * and derives two more: a revision provider whose file access gets hg executors from the
 * application services, and a single ConflictMergeContext that serves as compare view provider,
 * diff service and file opener. create builds session specs from a new executor, an HTTP-aware
 * transport over the credential store and the shared repository pool; find wraps each new spec in
 * an HgSession. createViewer and getSessionService hand out RevisionFinders over this object with
 * a chosen dialog owner. Most other getters return a held service or one reached through the app
 * settings, the service locator or the context provider.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.Localization;
import com.miratra.hgapp.file.state.transport.HttpAwareTransportFactory;

/**
 * The application-wide services that Mercurial repository pages and tasks work with, built once
 * by the application. It opens Mercurial sessions: each session spec runs the configured hg
 * executable with the SSH and HTTP credential helpers, on the shared repository pool.
 */
public final class WorkspaceActions implements RevisionFinderFunction, ProjectContext2 {
    /**
     * Every collaborator is set once in the constructor and never reassigned; the getters return
     * these same instances, not copies.
     */
    private final AppComponents menus;
    private final TrackingStateLoader repositoryLoader;
    private final CloneActionHandler cloneHandler;
    private final AppSettings app;
    private final ApplicationServices application;
    private final GravatarCache gravatarCache;
    private final UiSettings2 uiSettings;
    private final OpenRequestHandler workspace;
    private final CommandHandler commandHandler;
    private final BinaryDetection binaryDetection;
    private final CiReportLinksCreator ciReportLinks;
    private final Line2 repositoryTarget;
    private final RepositoryFactory2 repositoryPool;
    private final FileChangeRegistrar repositoryPaths;
    private final ServiceLocator globalServices;
    private final BookmarkOperation2 fileOperations;
    private final CredentialStore credentials;
    private final ContextProvider2 services;
    private final RevisionProvider revisions;
    private final ConflictMergeContext fileActions;
    /**
     * texts and viewRegistry are made per instance here rather than passed in; getMessageService
     * and getViewRegistry return them.
     */
    private final Localization texts = new Localization();
    /** The views open on the Mercurial pages, sharing one find state. */
    private final ViewRegistry viewRegistry = new ViewRegistry();

    public WorkspaceActions(@NotNull AppComponents menus,
                            @NotNull TrackingStateLoader repositoryLoader,
                            @NotNull CloneActionHandler cloneHandler,
                            @NotNull AppSettings app,
                            @NotNull ApplicationServices application,
                            @NotNull GravatarCache gravatarCache,
                            @NotNull UiSettings2 uiSettings,
                            @NotNull OpenRequestHandler workspace,
                            @NotNull CommandHandler commandHandler,
                            @NotNull BinaryDetection binaryDetection,
                            @NotNull CiReportLinksCreator ciReportLinks,
                            @NotNull Line2 repositoryTarget,
                            @NotNull RepositoryFactory2 repositoryPool,
                            @NotNull FileChangeRegistrar repositoryPaths,
                            @NotNull ServiceLocator globalServices,
                            @NotNull BookmarkOperation2 fileOperations,
                            @NotNull CredentialStore credentials,
                            @NotNull ContextProvider2 services) {
        this.menus = menus;
        this.repositoryLoader = repositoryLoader;
        this.cloneHandler = cloneHandler;
        this.app = app;
        this.application = application;
        this.gravatarCache = gravatarCache;
        this.uiSettings = uiSettings;
        this.workspace = workspace;
        this.commandHandler = commandHandler;
        this.binaryDetection = binaryDetection;
        this.ciReportLinks = ciReportLinks;
        this.repositoryTarget = repositoryTarget;
        this.repositoryPool = repositoryPool;
        this.repositoryPaths = repositoryPaths;
        this.globalServices = globalServices;
        this.fileOperations = fileOperations;
        this.credentials = credentials;
        this.services = services;
        // A Mercurial file's revision reads and writes its text in the encoding that hg is
        // configured with (ui.encoding), which the hg executable of the current settings tells.
        this.revisions = (entry, swapDefault) -> EncodedFileAccess.create(entry, application::createNode);
        // The file actions of the Mercurial pages: conflicts are told by their markers, and the
        // files their conflict solvers open are kept by a registry of their own.
        this.fileActions = new ConflictMergeContext(app.getServiceContext(), menus, app.getSession(), app.getFileTree(), repositoryPaths,
                globalServices.getTaskQueue().getPending(), revisions, new EditorFileRegistry(), services.getTextService(), uiSettings,
                app.getHistory());
    }

    /**
     * A new session spec on every call, so changes of the hg executable or of the SSH and
     * connection settings apply to the next session. The helpers prompt through the given context.
     */
    @NotNull
    public SessionSpec create(@NotNull ActionContext context) {
        // The executor and the transport are both made for this context. Only the temp directory
        // and the repository pool are shared between specs, and every spec gets the NOOP serve
        // listener.
        final HgExecutor executor = application.createNode(context);
        final ScriptHandlerFactory transport = HttpAwareTransportFactory.create(credentials, application.getHelperConfig(), context);
        return new SessionSpec(executor, ServeListener.NOOP, transport, TempDirectory.get(), repositoryPool);
    }

    /**
     * Opens a session on the repository with the caller's priority, prompting through options.
     */
    @Override
    public HgSession find(RepositoryFileMapper mapper, int priority, ActionContext options) {
        // priority passes to HgSession unchanged; the spec comes fresh from create, so no two
        // sessions share an executor.
        return new HgSession(mapper, create(options), priority);
    }

    @NotNull
    public ContextProvider3 getAppContext() {
        // Returns app typed as ContextProvider3; getLogLayout reaches the remote model through
        // this getter.
        return app;
    }

    @NotNull
    public ApplicationServices getProjectContext() {
        return application;
    }

    /**
     * The menus and actions of the application's windows.
     */
    @NotNull
    public AppComponents getMenuContext() {
        return menus;
    }

    @Override
    public EventSink getEventSink() {
        // Events go to the app's file tree, which createViewer also passes on as its event sink.
        return app.getFileTree();
    }

    @NotNull
    public Settings getChangesSettings() {
        return app.getSettingsStore();
    }

    /**
     * Each repository root's merge settings, kept with the root's Mercurial settings.
     */
    @NotNull
    public NodeFactory getRepositoryConfig() {
        // The lambda looks up the settings of the mapper's file on every call, so changed root
        // settings are seen at the next lookup.
        return mapper -> app.getRepository().getRootSettings(mapper.getFile()).getMergeSettings();
    }

    @NotNull
    public Line2 getRepositoryTarget() {
        return repositoryTarget;
    }

    @NotNull
    public FileChangeRegistrar getRepositoryPaths() {
        return repositoryPaths;
    }

    /**
     * The shared Mercurial repository pool, from which the pages' status scans take their
     * repositories by priority (the application's pool is a RepositoryCache, which locks).
     */
    @NotNull
    public LockingRepositoryProvider getActionSettings() {
        // The cast is checked on every call; a pool of another type would throw ClassCastException
        // here.
        return (LockingRepositoryProvider) repositoryPool;
    }

    /**
     * The executor that the pages' status commands run on, the same process runner as the hg
     * executable's.
     */
    @NotNull
    public RepositoryHolder2 getActionExecutor() {
        // Each call makes a new holder, always wrapping the one thread pool from the service
        // locator.
        return new RepositoryHolder2(getThreadPool());
    }

    /**
     * The date-time format of the settings, as it stands now.
     */
    @NotNull
    public java.text.DateFormat getDateFormat() {
        return app.getServiceContext().getCache().get();
    }

    /**
     * The repository views' settings with their named matchers, which the files tab's filter
     * works with.
     */
    @NotNull
    public RepositorySettings getRepositorySettings() {
        return app.getServiceContext().getRepositoryConfig();
    }

    @NotNull
    public RepositoryRootLocks getClock() {
        return globalServices.getClock();
    }

    @NotNull
    public Config2 getThreadPool() {
        return globalServices.getThreadPool();
    }

    /**
     * Opens a repository into a page, for the page's add action.
     */
    @NotNull
    public TrackingStateLoader getRepositoryLoader() {
        return repositoryLoader;
    }

    @NotNull
    public CloneActionHandler getCloneHandler() {
        return cloneHandler;
    }

    @NotNull
    public UiSettings2 getUiSettings() {
        return uiSettings;
    }

    @Override
    @NotNull
    public CommandHandler getCommandHandler() {
        return commandHandler;
    }

    @NotNull
    public BookmarkOperation2 getFileOperations() {
        return fileOperations;
    }

    // ProjectContext2: the Mercurial services this object holds.

    @Override
    @NotNull
    public RepositoryFactory2 getHistory() {
        return repositoryPool;
    }

    @Override
    @NotNull
    public RevisionFinderFunction getStatus() {
        // This object is its own status function, so callers of getStatus reach the find method
        // above.
        return this;
    }

    /**
     * The views and dialogs of the Mercurial pages are those of the application's services.
     */
    @Override
    @NotNull
    public ViewProvider getFileTree() {
        // Each call makes a new provider. It has no view factory (null), and its editor goes
        // through getDialogFactory when asked, so it follows uiSettings' current filter view.
        return new ViewProvider() {
            @Override
            public com.miratra.core.gui.ViewBuilder getViewFactory() {
                return null;
            }

            @Override
            public com.miratra.core.gui.DialogFactory getEditor() {
                return getDialogFactory();
            }
        };
    }

    /**
     * Each repository root's Mercurial settings.
     */
    @Override
    @NotNull
    public RootSettingsProvider getGraph() {
        return app.getRepository();
    }

    @Override
    @NotNull
    public BookmarkOperation2 getSettings() {
        return fileOperations;
    }

    /**
     * The branch tree's context for a window: sessions are opened with the window's dialog owner,
     * branches are sorted by the appearance setting.
     */
    @Override
    @NotNull
    public BranchTreeContext createViewer(ParentWindow window) {
        // Each call makes a new context. Only the RevisionFinder is bound to the window's dialog
        // owner; the target, thread pool and event sink are shared.
        return new BranchTreeContext(new RevisionFinder(this, window.getDialogOwner()), repositoryTarget, getThreadPool(), window,
                app.getRefs().getToolContext(), getEventSink());
    }

    /**
     * The working tree of a repository root opens in the main window, or its view there is shown.
     */
    @Override
    @NotNull
    public StatusCallback getStatusCallback() {
        // The reference is bound to workspace, so every callback goes to that handler's
        // openOrShowFile.
        return workspace::openOrShowFile;
    }

    // ContextProvider2: the services held here, else the application's services shared with the
    // git contexts.

    @Override
    public Line2 getLine2() {
        return repositoryTarget;
    }

    @Override
    public MainMenuBuilder getMainMenuBuilder() {
        // menus.getOptions serves as the main menu builder, and getRepositoryRoot returns the
        // same.
        return menus.getOptions();
    }

    @Override
    public ToolBarBinder getToolBarBinder() {
        return services.getToolBarBinder();
    }

    @Override
    public ResultHandler getResultHandler() {
        return services.getResultHandler();
    }

    @Override
    public ResultHandler getDefaultResultHandler() {
        return services.getDefaultResultHandler();
    }

    @Override
    public WindowQueue getTaskQueue() {
        // The queue comes from the application services, while the constructor took its pending
        // context from the service locator's queue.
        return application.getTaskQueue();
    }

    @Override
    public ComparatorFactory getFactory() {
        // Returns getDiffOptions, the service context's user info, which also serves as the
        // comparator factory.
        return getDiffOptions();
    }

    @Override
    public GravatarCache getGravatarCache() {
        return gravatarCache;
    }

    @Override
    public ViewDescriptor getViewDescriptor() {
        return uiSettings.getWorkingCopy();
    }

    @Override
    public ViewSource getViewSource() {
        // Both this getter and its alias getFileWatcher give the service locator's workspace.
        return globalServices.getWorkspace();
    }

    @Override
    public ViewRegistry getViewRegistry() {
        return viewRegistry;
    }

    @Override
    public FileChangeRegistrar getFileChangeRegistrar() {
        return repositoryPaths;
    }

    @Override
    public CompareViewProvider getCompareViewProvider() {
        // fileActions answers as compare view provider, diff service and file opener alike, so all
        // three share the EditorFileRegistry made in the constructor.
        return fileActions;
    }

    /**
     * Sessions opened with the window queue's pending dialog owner.
     */
    @Override
    public HgSessionFactory getSessionService() {
        // Each call makes a new RevisionFinder, but the queue creates the pending context once and
        // reuses it, so all these finders open sessions with that one context.
        return new RevisionFinder(this, application.getTaskQueue().getPending());
    }

    @Override
    public Config2 getBackgroundExecutor() {
        // Same Config2 as getThreadPool, which asks the service locator on each call.
        return getThreadPool();
    }

    /**
     * The binary detection the compares read their sides with.
     */
    @Override
    public CompareOptions getCompareOptions() {
        return binaryDetection;
    }

    @Override
    public com.miratra.core.gui.DialogFactory getDialogFactory() {
        return uiSettings.getFilterView();
    }

    @Override
    public RevisionProvider getRevisionProvider() {
        return revisions;
    }

    @Override
    public DiffService getDiffService() {
        return fileActions;
    }

    @Override
    public NotificationRegistry getNotificationRegistry() {
        return application.getNotificationRegistry();
    }

    @Override
    public ActionCallback getActionCallback() {
        return uiSettings.getSettingsStore();
    }

    @Override
    public CachedRepoFactory getRepositoryServices() {
        return services.getRepositoryServices();
    }

    @Override
    public TextViewSettings getTextService() {
        return services.getTextService();
    }

    @Override
    public CategoryHandler getCategoryHandler() {
        // Answers with the service locator's credential store; the credentials given to the
        // constructor are used only in create.
        return globalServices.getCredentialStore();
    }

    @Override
    public ToolSettings getToolSettings() {
        // The same app.getHistory value was also passed to fileActions in the constructor.
        return app.getHistory();
    }

    @Override
    public FileOpener getFileOpener() {
        return fileActions;
    }

    // The other names that ContextProvider2 gives the services above.

    @Override
    public MainMenuBuilder getRepositoryRoot() {
        // Each alias below calls its primary getter rather than reading a field, so a change to
        // that getter carries over to the alias.
        return getMainMenuBuilder();
    }

    @Override
    public ResultHandler getRegistryResultHandler() {
        return getDefaultResultHandler();
    }

    @Override
    public GravatarCache getSettingsStore() {
        return getGravatarCache();
    }

    @Override
    public ViewSource getFileWatcher() {
        return getViewSource();
    }

    @Override
    public FileChangeRegistrar getIndexCache() {
        return getFileChangeRegistrar();
    }

    @Override
    public CommandHandler getClipboard() {
        return getCommandHandler();
    }

    @Override
    public TextViewSettings getScheduler() {
        return getTextService();
    }

    @Override
    public DiffOptions getDiffOptions() {
        // Read from the service context on every call; getFactory returns this value too.
        return app.getServiceContext().getUserInfo();
    }

    @Override
    @NotNull
    public ActionDispatcher getCommandContext() {
        // Each call makes a new dispatcher with the current accelerator bindings and its own empty
        // list, so no two dispatchers share that list.
        return new ActionDispatcher(app.getAccelerators().getBindings(), new java.util.ArrayList());
    }

    @Override
    @NotNull
    public com.miratra.core.gui.BranchSettings getLogLayout() {
        // Reached through app's remote model on every call; nothing is cached here.
        return getAppContext().getRemoteModel().getHgLogLayout();
    }

    /**
     * The texts of the pages' actions and dialogs.
     */
    @NotNull
    public Localization getMessageService() {
        // Always the one Localization created with this object.
        return texts;
    }
}
