/*
 * Central service hub of the application: the constructor checks its collaborators, then wires SSH
 * transport, repository caches, license handling, update checking and the repository and workspace
 * action objects, handing itself to them as factory, finder and settings source. Git and Mercurial
 * executors are built afresh on each request from the current settings. The update-check EventBus
 * is assembled once, from license, build and usage data, into an autoupdate URL and a set of
 * required license names. Most getters return a stored service and throw IllegalStateException if
 * it is null, and the ServiceLocator methods delegate to them. shutdown stops the file monitor and
 * closes both repository caches.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.MenuProvider;
import com.miratra.core.gui.DialogFactory;
import com.miratra.dvcs.transport.ssh.SshSettings;
import com.miratra.dvcs.transport.ssh.SshTransport;
import com.miratra.dvcs.transport.ssh.SshTransportImpl;

/**
 * One object implements all six interfaces, which is why the constructor passes this in several
 * argument positions and the ServiceLocator methods simply delegate.
 */
public final class RepositoryApplication
    implements
        ChangeNodeFactory,
        ApplicationServices,
        RepositoryFinder2,
        ServiceLocator,
        EntryFactory,
        SettingsStore
{
    private final Listener2 context;
    private final UiServices config;
    private final AppSettings app;
    private final FileMonitor lifecycle;

    /**
     * Window queue built around the SWT display executor; getTaskQueue and getRepository both
     * return it.
     */
    final WindowQueue eventQueue;
    final EventBus updateChecker;


    /**
     * Repository cache fed with folders by RepositoryFolderProvider; createRepositoryTab and
     * RepositoryContext3 use it, and shutdown closes it.
     */
    private final CachedRepoFactory tasks;
    /**
     * Second cache, fed by FileStoreAdapter; it goes to WorkspaceActions and is also closed in
     * shutdown.
     */
    private final RepositoryCache secondaryTasks;

    private final SshTransport sshTransport;
    private final CredentialsRequestHandler transportInfo;
    final AppComponents repositoryService;
    private final NotificationRegistry logger;
    private final Config2 processRunner;
    /**
     * Port of the local server socket, or -1 when the constructor received none; every
     * HelperConfig gets this value.
     */
    private final int localPort;
    final MainFrameController prompter;
    /**
     * One TaskLock shared by every SafeTaskRunner that createGitExecutor builds.
     */
    private final TaskLock detector;
    private final RepositoryContext3 actions;
    private final WorkspaceActions workspaceActions;
    final CategoryHandler sessionListener;
    final ProxySettings proxySettings;
    final AboutHandler aboutHandler;
    private final LicenseRegistration statusViewer;
    private final RepositoryRootLocks fileWatcher;
    private final TrackingStateLoader remoteCache;
    private final CloneActionHandler credentialsService;
    private final OperationTracker historyModel;
    /**
     * HelperConfig built once from the settings at construction and returned by getHelperConfig,
     * whereas createGitExecutor builds a fresh one per call.
     */
    private final HelperConfig commandContext;

    public RepositoryApplication(
        Listener2 context,
        ReviewLicense config,
        LicenseUpdater licenseUpdater,
        LicenseTextSource eulaDialogListener,
        AppSettings app,
        NotificationRegistry logger,
        ServerSocket localServerSocket,
        Config2 processRunner,
        FileMonitor lifecycle,
        Display display
    ) {
        // Arguments are checked in order and each message carries the parameter index; index 6,
        // localServerSocket, is not checked and may be null.
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (licenseUpdater == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (eulaDialogListener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (app == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (logger == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (processRunner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        } else if (lifecycle == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        } else if (display == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
        } else {
            // config, app and logger must be assigned before createUpdateChecker runs below,
            // because that method reads these fields rather than its arguments.
            this.context = context;
            this.config = config;
            this.logger = logger;
            this.processRunner = processRunner;
            this.app = app;
            this.lifecycle = lifecycle;
            // A null socket yields -1.
            this.localPort = localServerSocket != null ? localServerSocket.getLocalPort() : -1;
            // One ContextType is shared by the tools menu contribution and the window queue.
            ContextType type = new ContextType();
            // The same LicenseChecker instance goes to AppComponents and to RepositoryContext3, so
            // both see one license state.
            LicenseChecker licenseChecker = new LicenseChecker(config, this.app.getSettings().getLicenseState());
            this.repositoryService = new AppComponents(licenseChecker);
            ToolsMenuContribution cikAction = new ToolsMenuContribution(this, type, this.repositoryService.getToolsModel());
            // The result passes through Preconditions.checkNotNull before the window queue,
            // launcher and license registration receive it.
            DisplayExecutor tool = (DisplayExecutor) Preconditions.checkNotNull(SwtThreads.callInSwtThread(new DisplayRdProvider(this, cikAction, display)));
            this.eventQueue = new WindowQueue(tool, type);
            // One launcher instance goes both to the update checker and to LicenseRegistration.
            LauncherScriptLocator launcherScriptLocator = new LauncherScriptLocator(this, tool, context, localServerSocket);
            // Has to follow the launcher and the field assignments above; it also calls
            // ensureUserId, which may store a new user id in the license state.
            this.updateChecker = createUpdateChecker(processRunner, launcherScriptLocator);
            this.tasks = new CachedRepoFactory(new RepositoryFolderProvider(this, app));
            this.secondaryTasks = new RepositoryCache(new FileStoreAdapter(this, app));
            // This preferences opener is the CategoryHandler that every SafeTaskRunner in
            // createGitExecutor receives.
            this.sessionListener = new PreferencesOpener(this);
            this.sshTransport = new SshTransportImpl(this.processRunner, logger);
            // The SSH transport must exist before attachServices hands it, together with this
            // application, to the settings.
            app.getSettings().attachServices(this.sshTransport, this);
            this.transportInfo = new CredentialsRouter(app.getCredentials());
            // The main frame controller is reused as the GitContext and fills several argument
            // positions of RepositoryContext3 and WorkspaceActions.
            this.prompter = new MainFrameController(this, eulaDialogListener);
            this.statusViewer = new LicenseRegistration(this.repositoryService.getSession().createLayout(), eulaDialogListener, tool, config, launcherScriptLocator);
            this.proxySettings = new ProxySettings(context);
            this.aboutHandler = new AboutHandler(context, config, app.getSettings().getLicenseState(), processRunner);
            BinaryDetection diffCreator;
            // The flag defaults to false, so without configuration the single-argument
            // BinaryDetection is chosen; the same detector goes to RepositoryContext3 and
            // WorkspaceActions.
            if (ConfigReader.getBoolean("compare.gitCompatibleBinaryDetection", false)) {
                diffCreator = new BinaryDetection(8000, true);
            } else {
                diffCreator = new BinaryDetection(524288);
            }

            this.detector = new TaskLock(true);
            // TrackingStateLoader and CloneActionHandler both read repository data from the same
            // settings object and share the prompter.
            this.remoteCache = new TrackingStateLoader(this, app.getSettings().getRepositoryData(), this.prompter, this.repositoryService.getSession().createLayout());
            this.credentialsService = new CloneActionHandler(this.prompter, processRunner, this, app.getSettings().getRepositoryData(), this.app.getStatusCache());
            CiReportLinksCreator ciReportLinksCreator = new CiReportLinksCreator(processRunner, this.app.getSettings().getTextEditorSettings(), this.app.getFileTree());
            ProjectFolderFiller projectFolderFiller = new ProjectFolderFiller();
            ConfigProvider gravatarDownloader = new ConfigProvider(this, app, projectFolderFiller);
            GravatarCache gravatarCache = new GravatarCache(app.getSettings().getConnectionFactory(), app.getSettings().getPasswordStore(), display);
            // The gravatar cache is enabled from the current workspace setting now, and a
            // ChangeListenerAdapter is posted on the settings.preferences.gravatar key for later
            // changes.
            this.applyGravatarSettings(gravatarCache);
            app.getFileTree().post("settings.preferences.gravatar", new ChangeListenerAdapter(this, gravatarCache));
            this.fileWatcher = new RepositoryRootLocks(processRunner);
            this.historyModel = new OperationTracker();
            this.commandContext = new HelperConfig(this.sshTransport, app.getSettings().getSshSettings(), this.transportInfo, TempDirectory.get(), this.localPort, this.proxySettings, app.getSettings().getPasswordStore(), processRunner, context);
            // The file change service receives a help page URL whose path contains the build's
            // major version.
            FileChangeService fileMonitor = new FileChangeService(new ChangeRegistry(), lifecycle,
                    "http://www.vendor.example/norterex/howtos/" + BuildInfo2.getInstance().getMajorVersion()
                            + "/show?page=config.filemonitor-linux-java7", logger, app.getSettings().getGeneralSettings(),
                    processRunner);
            // prompter fills three separate roles, so each of these argument positions must stay in
            // step with the RepositoryContext3 constructor.
            this.actions = new RepositoryContext3(app, this.prompter, this.prompter, this.prompter, this.tasks,
                    this.repositoryService, gravatarCache, diffCreator, this.remoteCache, this.credentialsService, this,
                    ciReportLinksCreator, gravatarDownloader, fileMonitor, this, app.getCredentials(), this.updateChecker,
                    this.historyModel, licenseChecker);
            // WorkspaceActions takes this.actions, so RepositoryContext3 has to be built first.
            this.workspaceActions = new WorkspaceActions(this.repositoryService, this.remoteCache, this.credentialsService, app,
                    this, gravatarCache, app.getRemoteModel(), this.prompter, this.prompter, diffCreator, ciReportLinksCreator,
                    gravatarDownloader, this.secondaryTasks, fileMonitor, this, this.prompter, app.getCredentials(), this.actions);
            // The license updater runs only when the license is registered and not an evaluation,
            // logging to a dedicated license logger.
            License license = config.getLicense();
            if (license.isRegistered() && !license.isEvaluation()) {
                licenseUpdater.update(LoggerFactory.getLogger("norterex.license"));
            }

        }
    }

    /**
     * The git executor that the repository contexts take from their EntryFactory.
     */
    @Override
    public GitExecutor create(boolean silent, @NotNull ActionContext context) {
        return createGitExecutor(silent, context);
    }

    @Override
    public GitExecutor createGitExecutor(boolean silent, @NotNull ActionContext mainFrameController) {
        if (mainFrameController == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // A silent executor gets a null context for its SafeTaskRunner, yet the SSH transport
            // factory below still receives the caller's context along with the silent flag.
            ActionContext headless = silent ? null : mainFrameController;
            SshSettings prefs = this.app.getSettings().getSshSettings();
            GitSettings gitConfig = this.app.getSettings().getGitSettings();
            ConnectionFactory connectionFactory = this.app.getSettings().getConnectionFactory();
            PasswordStore passwordStore = this.app.getSettings().getPasswordStore();
            // A new HelperConfig per call picks up the current SSH settings, password store and
            // proxy settings, so preference changes reach the next executor.
            HelperConfig executorContext = new HelperConfig(this.sshTransport, prefs, this.transportInfo, TempDirectory.get(), this.localPort, this.proxySettings, passwordStore, this.processRunner, this.context);
            ScriptHandlerFactory authenticationProvider = SshTransportFactory.create(silent, this.app.getCredentials(), gitConfig, executorContext, mainFrameController);
            // The git executable comes from the current git settings; the shared TaskLock and
            // preferences opener go into every SafeTaskRunner.
            return new GitExecutor(gitConfig.getGitExe(), this.processRunner, authenticationProvider, new SafeTaskRunner(this.detector, this.sessionListener, headless));
        }
    }

    @Override
    public HgExecutor createNode(ActionContext controller) {
        // The controller is ignored; each call builds an executor from the current Mercurial
        // executable and the process runner.
        HgSettings hgConfig = this.app.getSettings().getHgSettings();
        return new HgExecutor(hgConfig.getExe(), this.processRunner);
    }

    @NotNull
    @Override
    public WindowQueue getTaskQueue() {
        WindowQueue queue = this.eventQueue;
        if (queue == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return queue;
        }
    }

    @NotNull
    @Override
    public ViewSource createViewSource() {
        // A new ActionFactory is created on every call, and getWorkspace returns one the same way.
        ActionFactory factory = new ActionFactory(this);
        if (factory == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return factory;
        }
    }

    @NotNull
    @Override
    public DialogFactory getDialogFactory() {
        // The dialog factory is the remote model's filter view, looked up on each call.
        DialogFactory factory = this.app.getRemoteModel().getFilterView();
        if (factory == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return factory;
        }
    }

    @Override
    public GitContext getGitContext() {
        // The main frame controller doubles as the GitContext.
        MainFrameController controller = this.prompter;
        if (controller == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return controller;
        }
    }

    @NotNull
    @Override
    public RepositoryManager getRepositoryManager() {
        // The app's working copy serves as the repository manager, read on each call.
        RepositoryManager manager = this.app.getWorkingCopy();
        if (manager == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return manager;
        }
    }

    @Override
    public LicenseState getLicenseState() {
        // Read from the settings on every call rather than cached.
        LicenseState licenseState = this.app.getSettings().getLicenseState();
        if (licenseState == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return licenseState;
        }
    }

    @NotNull
    @Override
    public Config2 getConfig() {
        Config2 runner = this.processRunner;
        if (runner == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return runner;
        }
    }

    @NotNull
    @Override
    public Config2 getThreadPool() {
        // Returns the same Config2 instance as getConfig.
        return getConfig();
    }

    @NotNull
    @Override
    public UiServices getUiServices() {
        UiServices services = this.config;
        if (services == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return services;
        }
    }

    @NotNull
    @Override
    public EventBus getUpdateChecker() {
        EventBus checker = this.updateChecker;
        if (checker == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return checker;
        }
    }

    @NotNull
    @Override
    public PasswordStore getPasswordStore() {
        // Read from the settings on every call rather than cached.
        PasswordStore passwordStore = this.app.getSettings().getPasswordStore();
        if (passwordStore == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return passwordStore;
        }
    }

    @NotNull
    @Override
    public ProxySettings getProxySettings() {
        ProxySettings settings = this.proxySettings;
        if (settings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return settings;
        }
    }

    @NotNull
    @Override
    public Listener2 getListener() {
        Listener2 listener = this.context;
        if (listener == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return listener;
        }
    }

    @NotNull
    @Override
    public Clipboard2 getClipboard() {
        // The license registration object serves as the Clipboard2.
        LicenseRegistration registration = this.statusViewer;
        if (registration == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return registration;
        }
    }

    @NotNull
    @Override
    public CategoryHandler getCategoryHandler() {
        CategoryHandler handler = this.sessionListener;
        if (handler == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return handler;
        }
    }

    @NotNull
    @Override
    public RepositoryRootLocks getClock() {
        // Returns the repository root locks built from the process runner in the constructor.
        RepositoryRootLocks clock = this.fileWatcher;
        if (clock == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return clock;
        }
    }

    @NotNull
    @Override
    public NotificationRegistry getNotificationRegistry() {
        NotificationRegistry registry = this.logger;
        if (registry == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return registry;
        }
    }

    @NotNull
    @Override
    public RepositoryFinder2 getRepositoryFinder() {
        if (this == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return this;
        }
    }

    @Override
    public Pair findRepository(File startFolder) {
        if (startFolder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Both roots are searched from the same start folder; the git search uses the file
            // system detected for a configured git executable, or JGit's FS.DETECTED when none is
            // set.
            File svnRoot = Repository5.findValidRoot(startFolder);
            File customGitDir = this.app.getSettings().getGitSettings().getGitExe();
            File gitRoot = LocalRepository2.findWorkTree(startFolder, customGitDir != null ? GitExecutor.detectFileSystem(customGitDir) : org.eclipse.jgit.util.FS.DETECTED);
            // Git wins whenever a git work tree is found: a folder inside both yields (gitRoot,
            // true), only an SVN root yields (svnRoot, false), and neither yields null.
            if (svnRoot == null && gitRoot == null) {
                return null;
            } else if (svnRoot != null && gitRoot == null) {
                return new Pair(svnRoot, false);
            } else {

                return new Pair(gitRoot, true);
            }
        }
    }

    @Override
    public DialogListener getDialogListener() {
        // The settings session serves as the DialogListener; buildUpdateUrl reads its isEnabled
        // flag for the bugtraces parameter.
        Session2 session = this.app.getSettings();
        if (session == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return session;
        }
    }

    @NotNull
    @Override
    public HelperConfig getHelperConfig() {
        HelperConfig helperConfig = this.commandContext;
        if (helperConfig == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return helperConfig;
        }
    }

    // ServiceLocator names the same services otherwise; each returns what its ApplicationServices
    // counterpart returns.

    @NotNull
    @Override
    public WindowQueue getRepository() {
        return getTaskQueue();
    }

    @NotNull
    @Override
    public PasswordStore getPreferences() {
        return getPasswordStore();
    }

    @NotNull
    @Override
    public CategoryHandler getCredentialStore() {
        return getCategoryHandler();
    }

    @NotNull
    @Override
    public ViewSource getWorkspace() {
        return createViewSource();
    }

    @NotNull
    @Override
    public DialogFactory getDialogs() {
        return getDialogFactory();
    }

    @Override
    public GitContext getNotifier() {
        return getGitContext();
    }

    @NotNull
    @Override
    public RepositoryManager getProcessRegistry() {
        return getRepositoryManager();
    }

    @Override
    public LicenseState getErrorReporter() {
        return getLicenseState();
    }

    @NotNull
    @Override
    public NotificationRegistry getThemeManager() {
        return getNotificationRegistry();
    }

    @NotNull
    @Override
    public RepositoryFinder2 getFileWatcher() {
        return getRepositoryFinder();
    }

    @NotNull
    @Override
    public DialogListener getKeyring() {
        return getDialogListener();
    }

    @NotNull
    @Override
    public HelperConfig getLocalization() {
        return getHelperConfig();
    }

    @NotNull
    @Override
    public AboutHandler getAboutHandler() {
        // Returns the field directly, without the null check the other getters apply.
        return aboutHandler;
    }

    public void scheduleUpdateCheck(Boolean checkAvailabilityOnly) {
        // Only Boolean.TRUE enables availability-only mode, so null counts as false here, while
        // the task below still receives the original value, null included.
        this.updateChecker.setCheckAvailabilityOnly(Boolean.TRUE.equals(checkAvailabilityOnly));
        Boolean[] checkBackgroundParams = new Boolean[] { checkAvailabilityOnly };
        // The task is created for this application and started only after its interval has been
        // set.
        PeriodicTask task = new UpgradeCheckTask(this, true, checkBackgroundParams);
        // 8 hours
        task.setInterval(28800000L);
        task.start();
    }

    public void showNoVcsWarning(String id, ActionContext controller) {
        Dialogs.showWarning(id, "Neither Git nor Mercurial command line tools are configured.",
                "Depending on what repository you want to configure, you need to configure them in the preferences.",
                false, controller);
    }

    public RepositoryConfig createRepositoryTab(boolean silent, ActionContext controller) {
        // Only the controller is checked, reported as parameter index 1.
        if (controller == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        // When silent, the SVN authenticator and its AccessRequest get a null context, while the
        // git executor still receives the controller and applies the silent flag itself.
        var actionContext = silent ? null : controller;
        var svnAuthenticator = new SvnAuthenticationProvider(app.getCredentials(), new AccessRequest(null, actionContext),
                app.getSettings().getSshSettings(), actionContext);
        var executor = createGitExecutor(silent, controller);
        var executorProvider = TempDirectory.get();

        // The tab configuration combines that git executor, the temp directory, the shared
        // repository cache and the SVN authenticator.
        RepositoryConfig attacher = new RepositoryConfig(executor, executorProvider, tasks, svnAuthenticator);
        if (attacher == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return attacher;
    }

    public RepositoryContext3 getActions() {
        return actions;
    }

    /**
     * The application's project, whose settings the file actions read.
     */
    @NotNull
    @Override
    public ProjectContext getOwner() {
        // Returns the same AppSettings object as getAppContext.
        return getAppContext();
    }

    @NotNull
    public AppSettings getAppContext() {
        AppSettings settings = this.app;
        if (settings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return settings;
    }

    @NotNull
    public AppComponents getRepoService() {
        AppComponents components = repositoryService;
        if (components == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return components;
    }

    public SshTransport getSshTransport() {
        SshTransport transport = sshTransport;
        if (transport == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return transport;
    }

    public CredentialsRequestHandler getTransportInfo() {
        CredentialsRequestHandler handler = transportInfo;
        if (handler == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return handler;
    }

    @NotNull
    public CategoryHandler getSessionListener() {
        CategoryHandler handler = sessionListener;
        if (handler == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return handler;
    }

    @NotNull
    public MainFrameController getPrompter() {
        MainFrameController controller = prompter;
        if (controller == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return controller;
    }

    @NotNull
    public MenuProvider<org.eclipse.swt.widgets.Shell, org.eclipse.swt.widgets.Menu> createWindowAdapter() {
        MainMenuFactory m = new MainMenuFactory(this);
        if (m == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return m;
    }

    @NotNull
    @Override
    public WorkspaceActions getWorkspaceActions() {
        WorkspaceActions result = workspaceActions;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return result;
    }

    public TrackingStateLoader getRemoteCache() {
        return remoteCache;
    }

    public CloneActionHandler getCredentialsService() {
        return credentialsService;
    }

    public OperationTracker getHistoryModel() {
        return historyModel;
    }

    void shutdown() {
        // The file monitor is stopped before either repository cache is closed.
        lifecycle.stop();
        tasks.closeAll();
        secondaryTasks.closeAll();
    }

    void applyGravatarSettings(GravatarCache gravatarCache) {
        // Reads the current workspace setting, so it can be called again whenever the gravatar
        // preference changes.
        gravatarCache.setEnabled(app.getSettings().getWorkspace().isLoadGravatars());
    }

    private EventBus createUpdateChecker(Config2 processConfig, LauncherBase launcher) {
        // Runs from the constructor before most fields exist, so it may use only config, app,
        // logger and its arguments.
        BuildInfo2 buildInfo = BuildInfo2.getInstance();
        License license = config.getLicense();
        // A license with automatic checking passes the verb checking, any other passes check.
        String checkVerb = license.isAutomaticCheck() ? "checking" : "check";
        Session2 session = app.getSettings();
        // ensureUserId has to run before computeUserId builds the URLs below, otherwise the user
        // part of the id would be only padding.
        ensureUserId(session.getLicenseState());
        // Both values come from StringDecoder and are passed unchanged to the EventBus.
        Pair pair = new Pair(
                StringDecoder
                        .decode("8iS-yHnFd-sBAXV-qHg9E-ujzon-bUN2M-e92bE-NFMJ3-xgWy8-f<lmC-FELGM-7JFY8-1ctYC-e5Vs5-Pofns-VFDgs-mhEu>-xjdzO-3dxsh-N4qsF-Fx6Hd-6aZ2K-ZbiaD-k15PT-0eGB3-cfwCE-x4>RC-V<qtO-6rwYk-4WIAO-04GRa->wqsp-deJkG-665Yg-kXRba-KrItV->7zsA-gbIH1-qtbNQ-PuywU-FRm7d-SNJHr-eJgiu-Fh<Yf-g6IRW-lXSHB-AUF42-ErvjH-stj2A-ZA5OB-Q3bJK->PqNM-bF95l-Th56u-hnQBf-ex3Wj-zkYS0-iOkrI-hrXWe-tptln-vqg9y-f7UYH-ocE83-Q4n4I-KlRhE-WA65C-Q8z7W-BLQ7x-k9L2C-SzCkT-EN<8s-BKVdS-bKmJm-XxIYv-hVaQf-5vfvR-w<tcR-ceUIs-hQL7H-vlyq8-I5HYP-aaUaa-s8n0a->lBcY-1>8Lc-91Pxr-5y2ti-nNDlO-B2j4f-lgQJO-tdKwr-Ew2zq-OyFj5-5Hcq8-4c2xf-ukFVD-w4RIP-<sqOI-aNhjt-NZIoe-y8P8O-Z26pM-vYQjx-cRxlL-ywzQ2-pB3Us->sc1M-0vFDo-ENRUd-AjzHv-wpszE-KcEwq-xCNGc-z2<GT-0yLQd-er6c7-L9Mh7-kWWtf-Vknji-CIJIR->lOo9-IiHVE-gOHwT-mmu<w-VAmzr-QnGyP-bmtWP-dzL20-aV41z-jKzkB-7U76w-ua>ZY-t5mBx-oJ612-EPp>W-9LVp9-IF8CR"),
                StringDecoder
                        .decode("2X-ADWNN-3OhOV-A<OM9-Pf1In-2FwrD-ImzqS-<BOSU-EPmXn-E55LI-phxBO-OSDPh-qN<i5-pbZDU-DQJ<a-Cqhjc-wndz5-p4W6a-KVhTI-Ouhb0-MCqks-ljVWg-TLHqi-BvpTw-om3Jq-75ejI-LHnO<-veYQC-Vzr1m-6eQAY-WurqO-qRUw6-F>gXb-A<LPc-mPb1>-DWqnp-si>NQ-4e<7H-sI0Vm->reSL-sQWK3-GW7SW-loKja-cml2q-jUnJ5-JTR0D-5txsN-sJLCl-w3Xxw-Rw17X-O2nTA-Y8fYJ-MYFAO-RgW2F-T7xBC-szCzk-JTq4S-t>vUV-jzpbw-jcevZ-n<wAk-<xC<L-<ery4-G>mOA-5>oZE-GoJwh-UU2rf-<R01F-PwXpf"));
        // Evaluation builds read the changelog with an -eap suffix, e.g. changelog-eap.txt; other
        // builds read changelog.txt.
        String changeLogUrl = "http://www.vendor.example/norterex/changelog"
                + (BuildInfo2.getInstance().isEvaluation() ? "-eap" : "") + ".txt";
        HgRepositoryContext repositoryContext = new HgRepositoryContext(license.getLicenseId(), buildInfo, session.getHgSettings(),
                session.getConnectionFactory(), new PasswordStoreFactory(app.getSettings().getPasswordStore()), processConfig);
        // The checker's URL ends in build= and carries the computed user id.
        UpdateChecker checker = new UpdateChecker(
                logger, launcher, changeLogUrl,
                "http://www.vendor.example/norterex/autoupdated?id="
                        + computeUserId(license, getLicenseState()) + "&build=",
                repositoryContext, license);
        VcsUsageRecords usage = session.getUsageRecords();
        // Unlike the 60- and 90-day windows in the URL, any last-use value above zero adds the
        // runtime name here; a review add-on license adds its own name.
        Set<String> requiredLicenseNames = new HashSet<>();
        if (ReviewLicense.isReviewAddOn(license)) {
            requiredLicenseNames.add("license-dreview");
        }
        if (usage.getLastGitUsage() > 0) {
            requiredLicenseNames.add("runtime-git");
        }
        if (usage.getLastHgUsage() > 0) {
            requiredLicenseNames.add("runtime-hg");
        }
        if (usage.getLastSvnUsage() > 0) {
            requiredLicenseNames.add("runtime-svn");
        }
        if (usage.getLastReviewUsage() > 0) {
            requiredLicenseNames.add("runtime-review");
        }
        URL releaseKindUrl = buildUpdateUrl(license, buildInfo, session.getLicenseState(), usage, session);
        // Checking is on unless disableCheckForNewVersion is true; when that key is unset, the
        // value of disable-check-for-new-version, itself false by default, is used instead.
        return new EventBus(checker, releaseKindUrl, buildInfo, !ConfigReader
                .getBoolean("disableCheckForNewVersion", ConfigReader.getBoolean("disable-check-for-new-version", false)),
                license.getValidUntil(), repositoryContext, license.getEdition(), requiredLicenseNames, app.getSettings().getHgSettings(),
                app.getSettings().getConnectionFactory(), checkVerb, processConfig, pair,
                "http://vendor.example/updates/norterex/latest-" + BuildInfo2.getInstance().getMajorVersion());
    }

    private static String computeUserId(License license, LicenseState licenseState) {
        if (license == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // A missing license state gives a null user id, which nullToEmpty turns into an empty
            // string before padding.
            String licenseId = licenseState != null ? licenseState.getUserId() : null;
            // Registered, non-evaluation licenses get up to 8 characters of the license id padded
            // with '0' to 8, then up to 4 of the user id padded to 4, 12 characters in all.
            if (license.isRegistered() && !license.isEvaluation()) {
                StringBuilder sb = new StringBuilder();
                sb.append(Strings.pad(
                        Strings.truncate(license.getLicenseId(), 8), 8, 0, '0'));
                sb.append(Strings.pad(
                        Strings.truncate(Strings.nullToEmpty(licenseId), 4), 4, 0, '0'));
                return sb.toString();
            } else {
                // Other licenses use only the user id, cut to 10 characters and padded with '0' to
                // 10.
                return Strings.pad(Strings.truncate(Strings.nullToEmpty(licenseId), 10), 10, 0, '0');
            }
        }
    }

    // Derives a stable id from the user name; falls back to a random one.
    private static void ensureUserId(LicenseState licenseState) {
        if (licenseState == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (licenseState.getUserId() == null) {
            String userName = ConfigReader.userName;
            String generatedId = null;
            String hashStr;
            if (userName != null) {
                try {
                    // The digest of the user name's bytes becomes a non-negative BigInteger,
                    // written in base 32 and cut to 12 characters.
                    BigInteger integer = new BigInteger(FileUtil.digest(
                            new OffsetBytes(userName.getBytes()))).abs();
                    generatedId = integer.toString(32);
                    generatedId = Strings.truncate(generatedId, 12);
                    // A leading 0 is replaced with 1, e.g. 0a3f becomes 1a3f, so a hashed id does
                    // not start with 0.
                    if (generatedId.startsWith("0")) {
                        generatedId = "1" + generatedId.substring(1);
                    }
                } catch (NoSuchAlgorithmException e) {
                    // the random id below is used instead
                } catch (IOException e) {
                    // the random id below is used instead
                }
            }

            if (generatedId == null) {
                // Used when there is no user name or the digest fails: x followed by up to 11
                // digits of a random long, at most 12 characters like the hashed form.
                hashStr = String.valueOf(Math.abs((new Random()).nextLong()));
                generatedId = "x" + Strings.truncate(hashStr, 11);
            }

            licenseState.setUserId(generatedId);
        }
    }

    private static URL buildUpdateUrl(License license, BuildInfo2 buildInfo,
                                      LicenseState licenseState, VcsUsageRecords usage, DialogListener bugtraceSettings) {
        if (license == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (buildInfo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (licenseState == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (usage == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (bugtraceSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            // The default URL carries type, version, build, os, osv, java, bugtraces and id, each
            // value URL-encoded as UTF-8, followed by the four usage flags.
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("http://www.vendor.example/norterex/autoupdate?type=");
                appendEncoded(LicenseState.getLicenseType(licenseState, license), sb);
                sb.append("&version=");
                appendEncoded(buildInfo.getVersion(), sb);
                sb.append("&build=");
                appendEncoded(String.valueOf(buildInfo.getBuildNumber()), sb);
                sb.append("&os=");
                appendEncoded(ConfigReader.osName, sb);
                sb.append("&osv=");
                appendEncoded(ConfigReader.osVersion, sb);
                sb.append("&java=");
                appendEncoded(JavaInfo.getVersion(), sb);
                sb.append("&bugtraces=");
                // In debug mode the bugtraces value becomes debugging-on or debugging-off.
                if (Debug.enabled) {
                    appendEncoded("debugging-", sb);
                }

                appendEncoded(bugtraceSettings.isEnabled() ? "on" : "off", sb);
                sb.append("&id=");
                appendEncoded(computeUserId(license, licenseState), sb);
                // One timestamp serves all four usage flags, so they are judged against the same
                // moment.
                long currentTime = System.currentTimeMillis();
                sb.append(formatUsageParam("git", usage.getLastGitUsage(),
                        currentTime, 60));
                sb.append(formatUsageParam("svn",
                        usage.getLastSvnUsage(), currentTime, 60));
                sb.append(formatUsageParam("hg", usage.getLastHgUsage(),
                        currentTime, 60));
                // Review usage is judged over 90 days, the three VCS flags over 60.
                sb.append(formatUsageParam("dreview", usage.getLastReviewUsage(), currentTime, 90));
                // A configured updateCheckUrl replaces the whole built URL; the built string is
                // only its default.
                URL url = new URL(ConfigReader.getString("updateCheckUrl", sb.toString()));
                if (url == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                } else {
                    return url;
                }
            } catch (MalformedURLException ex1) {
                // A malformed URL or an unsupported encoding is rethrown as
                // ConfigurationException.
                throw new ConfigurationException(ex1);
            } catch (UnsupportedEncodingException ex2) {
                throw new ConfigurationException(ex2);
            }
        }
    }

    private static void appendEncoded(String value, StringBuilder sb)
            throws UnsupportedEncodingException {
        if (sb == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (value != null) {
            sb.append(URLEncoder.encode(value, "UTF-8"));

        }
    }

    // "on" if the last use lies within the given number of days.
    private static String formatUsageParam(String name, long usage, long currentTime, int days) {
        // days * 24 * 3600 is an int that widens at the multiplication by 1000L, so 60 days gives
        // 5,184,000,000 ms; a last use of 0 therefore reads off.
        boolean used = usage > currentTime - days * 24 * 3600 * 1000L;
        String stateValue = used ? "on" : "off";
        return "&" + name + "=" + stateValue;
    }
}
