/*
 * Gathers the services that one repository context needs behind many interfaces. Constructor
 * arguments are kept as fields, other services are fetched through the owning ProjectContext or
 * the ServiceLocator on each call, and several interface views return this instance itself. Most
 * getters throw IllegalStateException when the service they reach is null instead of passing null
 * on. find builds a RepositoryConfig around an executor from objectFactory, and open wraps such a
 * config in a LocalRepository whose LocalRepoLoader points back here. The IndexEditorFactory2 is
 * built once in the constructor and serves several interfaces, and a run of methods at the end
 * forwards to others under second names.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.SwtThreads;
import java.util.Set;

public final class RepositoryContext3
		implements
		ContextServices,
		SettingsHolderProvider,
		RepositoryContextAccess, RepositoryContext4, ReviewContext, RootSettingsFinder, RevisionProvider, CommitStore, CommandFactory, StashOptionsOwner {

	/**
	 * Package-private so EntryLookup can reach the service context through it. Services not held
	 * as fields are fetched through it or through globalServices on each call.
	 */
	final ProjectContext owner;
	/**
	 * Application-wide locator read on each call for the task queue, thread pool, clock,
	 * workspace, theme manager and credential store.
	 */
	private final ServiceLocator globalServices;
	private final RepositoryHolder repositoryInfo;
	private final SelectionListener4 hooks;
	private final SvnCloneListener commandRegistry;
	private final IndexEditorFactory2 treeModel;
	/**
	 * Makes the GitExecutor for each createFileEntry call, and so for every find.
	 */
	private final EntryFactory objectFactory;
	/**
	 * Returned by getRemotes, but getDateFormats and createSettingsEntry read the field directly
	 * and skip that null check.
	 */
	private final Line2 fileWatcher;

	private final EventSink preferences;
	private final FileChangeRegistrar indexCache;
	private final IndexWriterSource settingsStore;
	private final BinaryDetection compareOptions;
	private final OpenRequestHandler workspace;
	private final CommandHandler clipboard;
	private final TextViewSettings scheduler;
	private final CachedRepoFactory repositoryServices;
	private final GravatarCache fileSystem;
	/**
	 * Credential store handed to the SvnAuthenticationProvider that find builds.
	 */
	private final CredentialStore2 logStore;
	private final EventBus eventBus;
	/**
	 * This field, returned by getStatusCache, is not the object owner.getStatusCache() returns,
	 * which getHostingProviderRegistry, getValueHolder and findExtensions use.
	 */
	private final OperationTracker statusCache;
	private final Activatable shell;
	/** The views open on this context, sharing one find state. */
	private final ViewRegistry viewRegistry = new ViewRegistry();

	/**
	 * Stores each collaborator as given; only settingsStore and treeModel are created here, and
	 * viewRegistry is created with the instance.
	 */
	public RepositoryContext3(
			final ProjectContext owner,
			final EventSink preferences,
			final OpenRequestHandler workspace,
			final CommandHandler clipboard,
			final CachedRepoFactory repositoryServices,
			final RepositoryHolder repositoryInfo,
			final GravatarCache fileSystem,
			final BinaryDetection compareOptions,
			final SelectionListener4 hooks,
			final SvnCloneListener commandRegistry,
			final EntryFactory objectFactory,
			final TextViewSettings scheduler,
			final Line2 fileWatcher,
			final FileChangeRegistrar indexCache,
			final ServiceLocator globalServices,
			final CredentialStore2 logStore,
			final EventBus eventBus,
			final OperationTracker statusCache,
			final Activatable shell) {

		this.owner = owner;
		this.preferences = preferences;
		this.workspace = workspace;
		this.clipboard = clipboard;
		this.repositoryServices = repositoryServices;
		this.repositoryInfo = repositoryInfo;
		this.fileSystem = fileSystem;
		this.scheduler = scheduler;
		this.indexCache = indexCache;
		// The files this context's conflict solvers and index editors open.
		this.settingsStore = new EditorFileRegistry();
		this.compareOptions = compareOptions;
		this.hooks = hooks;
		this.commandRegistry = commandRegistry;
		this.objectFactory = objectFactory;
		this.fileWatcher = fileWatcher;
		this.globalServices = globalServices;
		this.logStore = logStore;
		this.eventBus = eventBus;
		this.statusCache = statusCache;
		this.shell = shell;

		// Built last because it takes this and settingsStore. By this point every other field is
		// assigned, so anything the factory reads through this is already set.
		treeModel = new IndexEditorFactory2(owner.getServiceContext(), repositoryInfo, owner.getProjectRegistry(), owner.getFileTree(), indexCache, globalServices.getTaskQueue().getPending(), this, settingsStore, scheduler, owner.getRemoteModel(), owner.getHistory(), owner.getServiceContext().getRemoteInfo());
	}

	@Override
	public Line2 getRemotes() {
		@SuppressWarnings ({"ConstantConditions"})
		final Line2 fileWatcher = this.fileWatcher;
		if (fileWatcher == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return fileWatcher;
	}

	@Override
	public RepositoryConfig find(final boolean local, final ActionContext ctx) {
		if (ctx == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// With local true, the authentication provider and its AccessRequest get a null action
		// context; otherwise both get ctx. The executor below always receives ctx. For example,
		// find(true, ctx) gives authentication no context but still calls createFileEntry(true,
		// ctx).
		final ActionContext commandState = local ? null : ctx;
		final SvnAuthenticationProvider authenticationProvider = new SvnAuthenticationProvider(logStore, new AccessRequest(null, commandState), owner.getServiceContext().getSshSettings(), commandState);
		final GitExecutor executor = createFileEntry(local, ctx);
		final RepositoryConfig config = new RepositoryConfig(executor, TempDirectory.get(), repositoryServices, authenticationProvider);

		if (config == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return config;
	}

	@Override
	public LocalRepository open(final RepositoryFileMapper mapper, final int flags, final boolean transientInternal, final ActionContext ctx) {
		if (mapper == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (ctx == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		// The caller must be off the SWT UI thread; on it, Preconditions.checkTrue receives false.
		Preconditions.checkTrue(!SwtThreads.isSwtThread());

		// transientInternal serves both as find's local flag and as the loader's flag. A transient
		// repository therefore also gets authentication without an action context. flags is passed
		// through unchanged.
		final LocalRepository repository = new LocalRepository(mapper, find(transientInternal, ctx), new LocalRepoLoader(this, transientInternal, ctx), flags);

		if (repository == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return repository;
	}

	@Override
	public WindowQueue getTaskQueue() {
		@SuppressWarnings ({"ConstantConditions"})
		final WindowQueue taskQueue = globalServices.getTaskQueue();
		if (taskQueue == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return taskQueue;
	}

	@Override
	public CachedRepoFactory getRepositoryServices() {
		@SuppressWarnings ({"ConstantConditions"})
		final CachedRepoFactory repositoryServices = this.repositoryServices;
		if (repositoryServices == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return repositoryServices;
	}

	@Override
	public GravatarCache getSettingsStore() {
		@SuppressWarnings ({"ConstantConditions"})
		final GravatarCache fileSystem = this.fileSystem;
		if (fileSystem == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return fileSystem;
	}

	@Override
	public MainMenuBuilder getRepositoryRoot() {
		final MainMenuBuilder menu = repositoryInfo.getOptions();
		if (menu == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return menu;
	}

	@Override
	public ToolBarBinder getToolBarBinder() {
		final ToolBarBinder binder = owner.getBranchModel().findRemote(getRepositoryRoot());
		if (binder == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return binder;
	}

	@Override
	public ResultHandler getResultHandler() {
		// Creates a new handler on every call, unlike getRegistryResultHandler which returns the
		// registry's existing one.
		final ResultHandler handler = owner.getProjectRegistry().createHandler();
		if (handler == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return handler;
	}

	@Override
	public RepositoryContextAccess getAccess() {
		if (this == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return this;
	}

	@Override
	public GitLogSettings getLogger() {
		final GitLogSettings logSettings = owner.getServiceContext().getWorkspace();
		if (logSettings == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return logSettings;
	}

	@Override
	public LayoutProvider getLayoutProvider() {
		// getLayoutProvider, getServiceProvider and getTags all return the owner's remote model,
		// and getSettings reaches the same model through getServiceProvider.
		final ProjectView projectView = owner.getRemoteModel();
		if (projectView == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return projectView;
	}

	@Override
	public ViewDescriptor getViewDescriptor() {
		final ViewDescriptor workingCopy = owner.getRemoteModel().getWorkingCopy();
		if (workingCopy == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return workingCopy;
	}

	@Override
	public EventSink getEventSink() {
		final EventSink eventSink = owner.getFileTree();
		if (eventSink == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return eventSink;
	}

	@Override
	public RootSettingsFinder getRemotes2() {
		if (this == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return this;
	}

	@Override
	public Set getKeys() {
		@SuppressWarnings ({"unchecked"})
		final Set s = owner.getGitRootSettings().getRoots();
		if (s == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return s;
	}

	@Override
	public DialogFactory getDialogFactory() {
		final DialogFactory dialogFactory = owner.getRemoteModel().getFilterView();
		if (dialogFactory == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return dialogFactory;
	}

	@Override
	public TextFileEncoding getRevision(final RepositoryFile file, final boolean log) {
		if (file == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final GitSettings gitSettings = owner.getServiceContext().getRemoteInfo();
		final TextFileEncoding encoding = TextFileEncoding.forRepository(file, log, new GitExecutor(gitSettings.getGitExe(), getConfig(), NoOpScriptHandler.DEFAULT, ExecutorListener.DEFAULT));
		if (encoding == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return encoding;
	}

	@Override
	public ViewSource getFileWatcher() {
		final ViewSource viewSource = globalServices.getWorkspace();
		if (viewSource == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return viewSource;
	}

	public IndexEditorFactory2 getTreeModel() {
		@SuppressWarnings ({"ConstantConditions"})
		final IndexEditorFactory2 treeModel = this.treeModel;
		if (treeModel == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return treeModel;
	}

	@Override
	public RevisionProvider getRevisionProvider() {
		@SuppressWarnings ({"ConstantConditions"})
		final IndexEditorFactory2 treeModel = this.treeModel;
		if (treeModel == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return treeModel;
	}

	@Override
	public RevisionProvider asRevisionProvider() {
		if (this == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return this;
	}

	@Override
	public TextViewSettings getScheduler() {
		@SuppressWarnings ({"ConstantConditions"})
		final TextViewSettings scheduler = this.scheduler;
		if (scheduler == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return scheduler;
	}

	@Override
	public EventSink getPreferences2() {
		@SuppressWarnings ({"ConstantConditions"})
		final EventSink preferences = this.preferences;
		if (preferences == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return preferences;
	}

	/**
	 * Sessions are opened by the application's Mercurial services, with the window queue's pending
	 * dialog owner, as those services open their own.
	 */
	@Override
	public HgSessionFactory getSessionService() {
		return new RevisionFinder(globalServices.getWorkspaceActions(), globalServices.getTaskQueue().getPending());
	}

	/**
	 * The review services are the project view's, as getServiceProvider gives them.
	 */
	@Override
	public ServiceProvider getSettings() {
		return getServiceProvider();
	}

	/**
	 * The compares read both sides with the application's binary detection.
	 */
	@Override
	public CompareOptions getCompareOptions() {
		// Returned without a null check, unlike most getters here.
		return compareOptions;
	}

	@Override
	public IndexWriterSource getLogStore() {
		@SuppressWarnings ({"ConstantConditions"})
		final IndexWriterSource settingsStore = this.settingsStore;
		if (settingsStore == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settingsStore;
	}

	@Override
	public Config2 getConfig() {
		// Thread pool from globalServices. getRevision builds its executors with it, and
		// getBackgroundExecutor and getRepositoryModel return it.
		final Config2 config = globalServices.getThreadPool();
		if (config == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return config;
	}

	@Override
	public RootSettings findRootSettings(final RepositoryFileMapper mapper) {
		if (mapper == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final RootSettings rootSettings = owner.getGitRootSettings().getRoot(mapper.getFile());
		if (rootSettings == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return rootSettings;
	}

	@Override
	public FileChangeRegistrar getIndexCache() {
		@SuppressWarnings ({"ConstantConditions"})
		final FileChangeRegistrar indexCache = this.indexCache;
		if (indexCache == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return indexCache;
	}

	@Override
	public RepositoryRootLocks getClock() {
		final RepositoryRootLocks clock = globalServices.getClock();
		if (clock == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return clock;
	}

	@Override
	public FileOpenSettings getFileOpenSettings() {
		final FileOpenSettings fileOpenSettings = owner.getServiceContext().getUserInfo().getGeneralOptions();
		if (fileOpenSettings == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return fileOpenSettings;
	}

	@Override
	public NotificationRegistry getNotificationRegistry() {
		final NotificationRegistry registry = globalServices.getThemeManager();
		if (registry == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return registry;
	}

	@Override
	public OpenRequestHandler getStash() {
		@SuppressWarnings ({"ConstantConditions"})
		final OpenRequestHandler workspace = this.workspace;
		if (workspace == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return workspace;
	}

	@Override
	public CommandHandler getClipboard() {
		@SuppressWarnings ({"ConstantConditions"})
		final CommandHandler clipboard = this.clipboard;
		if (clipboard == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return clipboard;
	}

	@Override
	public EntryFinder getEntryFinder() {
		final EntryLookup lookup = new EntryLookup(this);
		if (lookup == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return lookup;
	}

	@Override
	public SettingsEntry createSettingsEntry(final ParentWindow parent) {
		final LocalRepoLoader loader = new LocalRepoLoader(this, false, parent.getDialogOwner());
		final SettingsEntry entry = new SettingsEntry(loader, fileWatcher, globalServices.getThreadPool(), parent, owner.getServiceContext().getOptions(), getEventSink());
		if (entry == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return entry;
	}

	@Override
	public ActionCallback getActionCallback() {
		final ActionCallback callback = owner.getRemoteModel().getSettingsStore();
		if (callback == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return callback;
	}

	@Override
	public StashOptionsOwner getWorkspace() {
		if (this == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return this;
	}

	@Override
	public SettingsHolderProvider getSettingsHolderProvider() {
		if (this == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return this;
	}

	@Override
	public StashOptions getStashOptions() {
		// Returned without a null check.
		return owner.getServiceContext().getUserInfo().getFileOptions();
	}

	@Override
	public SettingsHolder getHolder() {
		// getHolder, getLocks, getLocalChangesState and getDiffOptions all return the same
		// user-info object from the service context, typed as different interfaces. getFactory
		// reaches it through getDiffOptions.
		final DiffOptions diffOptions = owner.getServiceContext().getUserInfo();
		if (diffOptions == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return diffOptions;
	}

	@Override
	public ResultHandler getRegistryResultHandler() {
		final ResultHandler handler = owner.getProjectRegistry().getResultHandler();
		if (handler == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return handler;
	}

	@Override
	public DiffOptions getLocks() {
		final DiffOptions diffOptions = owner.getServiceContext().getUserInfo();
		if (diffOptions == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return diffOptions;
	}

	@Override
	public HostingProviderRegistry getHostingProviderRegistry() {
		// getHostingProviderRegistry and getValueHolder both return the owner's status cache, and
		// findExtensions queries that same object.
		final HostingProviderRegistry registry = owner.getStatusCache();
		if (registry == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return registry;
	}

	@Override
	public LocalChangesState getLocalChangesState() {
		final DiffOptions diffOptions = owner.getServiceContext().getUserInfo();
		if (diffOptions == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return diffOptions;
	}

	@Override
	public Set findExtensions(final String key, final Class expectedBaseClass) {
		if (key == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		@SuppressWarnings ({"unchecked"})
		final Set set = owner.getStatusCache().findSettings(key, expectedBaseClass);
		if (set == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return set;
	}

	@Override
	public RepositoryContext4 getRepositoryContext4() {
		if (this == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return this;
	}

	@Override
	public ReviewContext getReviewContext() {
		if (this == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return this;
	}

	@Override
	public ConnectionFactory getConnectionFactory() {
		final ConnectionFactory connectionFactory = owner.getServiceContext().getProgress();
		if (connectionFactory == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return connectionFactory;
	}

	@Override
	public PasswordStore getPasswordStore() {
		final PasswordStore passwordStore = owner.getServiceContext().getEnvironment();
		if (passwordStore == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return passwordStore;
	}

	@Override
	public DateFormats getDateFormats() {
		// Uses the fileWatcher field directly rather than through getRemotes.
		final DateFormats dateFormats = fileWatcher.getConfig();
		if (dateFormats == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return dateFormats;
	}

	@Override
	public CommitOptions getCommitOptions() {
		final CommitOptions commitOptions = owner.getServiceContext().getLocalRepo();
		if (commitOptions == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return commitOptions;
	}

	@Override
	public Validatable getValidatable() {
		final Validatable validatable = owner.getLicenseManager();
		if (validatable == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return validatable;
	}

	@Override
	public Activatable getActivatable() {
		@SuppressWarnings ({"ConstantConditions"})
		final Activatable shell = this.shell;
		if (shell == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return shell;
	}

	@Override
	public CategoryHandler getCategoryHandler() {
		final CategoryHandler categoryHandler = globalServices.getCredentialStore();
		if (categoryHandler == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return categoryHandler;
	}

	@Override
	public DiffOptions getDiffOptions() {
		final DiffOptions diffOptions = owner.getServiceContext().getUserInfo();
		if (diffOptions == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return diffOptions;
	}

	@Override
	public FileActionHandler getEvents() {
		final FileActionHandler fileActions = owner.getTagModel();
		if (fileActions == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return fileActions;
	}

	@Override
	public ServiceProvider getServiceProvider() {
		final ProjectView projectView = owner.getRemoteModel();
		if (projectView == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return projectView;
	}

	@Override
	public EventBus getNotes() {
		@SuppressWarnings ({"ConstantConditions"})
		final EventBus eventBus = this.eventBus;
		if (eventBus == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return eventBus;
	}

	@Override
	public ValueHolder getValueHolder() {
		final HostingProviderRegistry registry = owner.getStatusCache();
		if (registry == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return registry;
	}

	@Override
	public ToolSettings getToolSettings() {
		final ToolSettings toolSettings = owner.getHistory();
		if (toolSettings == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return toolSettings;
	}

	/**
	 * No null check; returns the field as stored.
	 */
	public ServiceLocator getGlobalServices() {
		return globalServices;
	}

	public ProjectContext getOwner() {
		@SuppressWarnings ({"ConstantConditions"})
		final ProjectContext owner = this.owner;
		if (owner == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return owner;
	}

	public RepositoryHolder getRepositoryInfo() {
		@SuppressWarnings ({"ConstantConditions"})
		final RepositoryHolder repositoryInfo = this.repositoryInfo;
		if (repositoryInfo == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return repositoryInfo;
	}

	public SelectionListener4 getHooks2() {
		@SuppressWarnings ({"ConstantConditions"})
		final SelectionListener4 hooks = this.hooks;
		if (hooks == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return hooks;
	}

	public SvnCloneListener getCommandRegistry() {
		@SuppressWarnings ({"ConstantConditions"})
		final SvnCloneListener commandRegistry = this.commandRegistry;
		if (commandRegistry == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return commandRegistry;
	}

	public CommitProvider getEntryFile(final RepositoryFileMapper mapper) {
		// Fails with IllegalStateException either in findRootSettings when no root matches, or
		// here when the root has no merge provider.
		final CommitProvider commitProvider = findRootSettings(mapper).getMerge();
		if (commitProvider == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return commitProvider;
	}

	/**
	 * transientInternal and context go straight to objectFactory.create; a null context is
	 * rejected first, and a null result becomes IllegalStateException.
	 */
	public GitExecutor createFileEntry(final boolean transientInternal, final ActionContext context) {
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		final GitExecutor executor = objectFactory.create(transientInternal, context);
		if (executor == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return executor;
	}

	public OperationTracker getStatusCache() {
		@SuppressWarnings ({"ConstantConditions"})
		final OperationTracker statusCache = this.statusCache;
		if (statusCache == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return statusCache;
	}

	@Override
	public RepoFactory getQueue() {
		return getRepositoryServices();
	}

	/**
	 * A window's accelerators follow the application's accelerator settings; a window opened here
	 * excludes none of its actions.
	 */
	@Override
	public ActionDispatcher getLayoutSettings() {
		return new ActionDispatcher(owner.getAccelerators().getBindings(), new java.util.ArrayList());
	}

	@Override
	public CommitStore getCommitStore() {
		return this;
	}

	@Override
	public CompareViewProvider getCompareViewProvider() {
		// getCompareViewProvider, getFileOpener and getDiffService all return treeModel, the
		// factory built in the constructor.
		return getTreeModel();
	}

	@Override
	public ViewRegistry getViewRegistry() {
		// The same registry for the whole life of this context.
		return viewRegistry;
	}

	// The interfaces name some of these services otherwise; each such name returns the service above.

	@Override
	public RepositoryConfig createSession(final boolean modalMode, final ActionContext modalWindow) {
		// modalMode becomes find's local flag, so true drops the action context from
		// authentication.
		return find(modalMode, modalWindow);
	}

	@Override
	public LocalRepository createCommand(final RepositoryFileMapper mapper, final int threadIndex, final boolean modalMode, final ActionContext modalWindow) {
		// threadIndex is passed as open's flags argument and modalMode as its transientInternal
		// flag.
		return open(mapper, threadIndex, modalMode, modalWindow);
	}

	@Override
	public Line2 getLine2() {
		return getRemotes();
	}

	@Override
	public MainMenuBuilder getMainMenuBuilder() {
		return getRepositoryRoot();
	}

	@Override
	public ResultHandler getDefaultResultHandler() {
		// Returns the registry's existing handler, not the new one that getResultHandler creates.
		return getRegistryResultHandler();
	}

	@Override
	public ComparatorFactory getFactory() {
		return getDiffOptions();
	}

	@Override
	public GravatarCache getGravatarCache() {
		return getSettingsStore();
	}

	@Override
	public ViewSource getViewSource() {
		return getFileWatcher();
	}

	@Override
	public FileChangeRegistrar getFileChangeRegistrar() {
		return getIndexCache();
	}

	@Override
	public Config2 getBackgroundExecutor() {
		return getConfig();
	}

	@Override
	public CommandHandler getCommandHandler() {
		return getClipboard();
	}

	@Override
	public TextViewSettings getTextService() {
		return getScheduler();
	}

	@Override
	public FileOpener getFileOpener() {
		return getTreeModel();
	}

	/**
	 * The file actions that compare, merge and open this context's files.
	 */
	@Override
	public DiffService getDiffService() {
		return getTreeModel();
	}

	@Override
	public RepositoryRootLocks getAccount() {
		return getClock();
	}

	@Override
	public FileOpenSettings getHistory() {
		return getFileOpenSettings();
	}

	@Override
	public LayoutProvider getTags() {
		return getLayoutProvider();
	}

	@Override
	public SettingsHolderProvider getFiles() {
		return getSettingsHolderProvider();
	}

	@Override
	public HostingProviderRegistry getDiffs() {
		return getHostingProviderRegistry();
	}

	@Override
	public LocalChangesState getLog() {
		return getLocalChangesState();
	}

	@Override
	public RepositoryContext4 getCache() {
		return getRepositoryContext4();
	}

	@Override
	public ReviewContext getIndex() {
		return getReviewContext();
	}

	@Override
	public CommitOptions getHooks() {
		// Returns the commit options; the hooks field is reached only through getHooks2.
		return getCommitOptions();
	}

	@Override
	public Config2 getRepositoryModel() {
		return getConfig();
	}

	@Override
	public ConnectionFactory getPreferences() {
		// Returns the connection factory, not the preferences field, which getPreferences2 and
		// getEventBus return.
		return getConnectionFactory();
	}

	@Override
	public PasswordStore getCredentialStore() {
		return getPasswordStore();
	}

	@Override
	public DateFormats getHostKeys() {
		return getDateFormats();
	}

	@Override
	public DialogFactory getViewFactory() {
		return getDialogFactory();
	}

	@Override
	public EventSink getEventBus() {
		// Returns the preferences EventSink; the eventBus field is returned by getNotes.
		return getPreferences2();
	}

	@Override
	public Validatable getTaskRunner() {
		return getValidatable();
	}

	@Override
	public ValueHolder getProcessRunner() {
		return getValueHolder();
	}

	@Override
	public Activatable getBranches() {
		// Returns shell through getActivatable's null check.
		return getActivatable();
	}
}
