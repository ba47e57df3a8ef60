package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.Localization;
import com.miratra.hgapp.file.state.transport.HttpAwareTransportFactory;

/**
 * The application-wide services that Mercurial repository pages and tasks work with, built once
 * by the application. It opens Mercurial sessions: each session spec runs the configured hg
 * executable with the SSH and HTTP credential helpers, on the shared repository pool.
 */
public final class WorkspaceActions implements RevisionFinderFunction {
    private final AppComponents menus;
    private final TrackingStateLoader repositoryLoader;
    private final CloneActionHandler cloneHandler;
    private final AppSettings app;
    private final ApplicationServices application;
    private final GravatarCache gravatarCache;
    private final UiSettings2 uiSettings;
    private final ApplicationContext2 workspace;
    private final CommandHandler commandHandler;
    private final BinaryDetection binaryDetection;
    private final CiReportLinksCreator ciReportLinks;
    private final Line2 repositoryTarget;
    private final RepositoryFactory2 repositoryPool;
    private final FileChangeRegistrar repositoryPaths;
    private final ServiceLocator globalServices;
    private final BookmarkOperation2 fileOperations;
    private final CredentialStore credentials;
    private final Localization texts = new Localization();

    public WorkspaceActions(@NotNull AppComponents menus,
                            @NotNull TrackingStateLoader repositoryLoader,
                            @NotNull CloneActionHandler cloneHandler,
                            @NotNull AppSettings app,
                            @NotNull ApplicationServices application,
                            @NotNull GravatarCache gravatarCache,
                            @NotNull UiSettings2 uiSettings,
                            @NotNull ApplicationContext2 workspace,
                            @NotNull CommandHandler commandHandler,
                            @NotNull BinaryDetection binaryDetection,
                            @NotNull CiReportLinksCreator ciReportLinks,
                            @NotNull Line2 repositoryTarget,
                            @NotNull RepositoryFactory2 repositoryPool,
                            @NotNull FileChangeRegistrar repositoryPaths,
                            @NotNull ServiceLocator globalServices,
                            @NotNull BookmarkOperation2 fileOperations,
                            @NotNull CredentialStore credentials) {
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
    }

    /**
     * A new session spec on every call, so changes of the hg executable or of the SSH and
     * connection settings apply to the next session. The helpers prompt through the given context.
     */
    @NotNull
    public SessionSpec create(@NotNull ActionContext context) {
        final HgExecutor executor = application.createNode(context);
        final ScriptHandlerFactory transport = HttpAwareTransportFactory.create(credentials, application.getHelperConfig(), context);
        return new SessionSpec(executor, ServeListener.NOOP, transport, TempDirectory.get(), repositoryPool);
    }

    /**
     * Opens a session on the repository with the caller's priority, prompting through options.
     */
    @Override
    public Session3 find(RepositoryFileMapper mapper, int priority, ActionContext options) {
        return new Session3(mapper, create(options), priority);
    }

    @NotNull
    public ContextProvider3 getAppContext() {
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

    @NotNull
    public EventSink getSettings() {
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
        return (LockingRepositoryProvider) repositoryPool;
    }

    /**
     * The executor that the pages' status commands run on, the same process runner as the hg
     * executable's.
     */
    @NotNull
    public RepositoryHolder2 getActionExecutor() {
        return new RepositoryHolder2(getThreadPool());
    }

    @NotNull
    public Clock2 getClock() {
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

    @NotNull
    public CommandHandler getCommandHandler() {
        return commandHandler;
    }

    @NotNull
    public BookmarkOperation2 getFileOperations() {
        return fileOperations;
    }

    /**
     * The texts of the pages' actions and dialogs.
     */
    @NotNull
    public Localization getMessageService() {
        return texts;
    }
}
