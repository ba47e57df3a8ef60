/*
 * Loads the program's settings files from one settings root directory, wires the resulting stores
 * together and writes them back on request. The constructor reads the password store first,
 * because the session settings, hosting providers, GitHub settings and credentials all take it.
 * Each loader gets the caller's failedFiles set; this class itself adds the password file there
 * when that file cannot be read. After loading, the constructor migrates older hosting entries,
 * optionally drops repositories whose directory is gone, and posts a listener that saves single
 * files when their settings change. save() writes everything under the password store's change
 * tracking, while reload() and saveTools() touch only tools.xml.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class AppSettings implements ProjectContext, ContextProvider3
{
	private static final Logger2 log = LoggerFactory.getLogger("norterex.settings");

	/**
	 * Event sink returned by getFileTree; the constructor's last step posts a
	 * SettingsChangeListener to it under the key "settings".
	 */
	private final EventSink listeners = new FileChangeNotifier();

	/**
	 * Directory that resolveFile joins every settings file name onto; taken from the application
	 * context's settings root.
	 */
	private final File baseDirectory;

	/**
	 * The package-private fields are read directly by SettingsChangeListener, SettingsStorage and
	 * StatusCondition, not through the getters.
	 */
	final Session2 settings;
	final AcceleratorSettings accelerators;
	private final RepositoryManager repositories;
	private final RepositoryDetailsCache passwords;
	private final ProjectSettingsStore projects;
	final UiSettings uiConfig;
	private final UiSettings2 uiSettings;
	private final MasterPasswordStore passwordStore;
	private final CredentialStore credentials;
	final HostingProviderRegistry hostingProviders;
	private final NotificationSettings notifications;
	private final ToolSettings tools;
	final Settings settingsStore;
	/**
	 * Store built from the path variables of createPathVariables; it is handed to the projects
	 * loader and to every projects save.
	 */
	private final Settings projectsStore;
	/**
	 * StatusCondition over this object and the license store; it is passed to the hosting
	 * providers and returned by getLicenseManager.
	 */
	private final Validatable statusCondition;

	/**
	 * Field order matters here: the password store comes before the session settings, uiSettings
	 * before the hosting registry, and the hosting registry before the credentials. Each later
	 * step takes an earlier result.
	 */
	public AppSettings(Set failedFiles, Listener2 applicationContext, LicenseStore licenseManager, FilePathMapper textMacros)
	{
		this.baseDirectory = applicationContext.getSettingsRoot();

		// When the password file cannot be read, loadPasswordStore starts a new store at the same
		// path, so construction continues.
		final File passwordStoreFile = getPasswordsFile();
		passwordStore = loadPasswordStore(passwordStoreFile, failedFiles);
		settingsStore = Session2.create(textMacros, passwordStore);
		projectsStore = ProjectSettingsStore.buildConfiguration(createPathVariables(applicationContext), ProjectSettingsStore.createEmpty());

		this.settings = Session2.load(getSettingsFile(), failedFiles, this.settingsStore, passwordStore);
		// The root name is kept for populating the tools further down.
		String rootName = this.settings.getRootName();

		this.accelerators = AcceleratorSettings.load(getAcceleratorsFile(), failedFiles);
		// Runs the accelerator check on the file that was just loaded, before anything else uses
		// the accelerators.
		AcceleratorValidator.check(this.accelerators.getFile());

		this.projects = ProjectSettingsStore.load(getProjectsFile(), failedFiles, projectsStore);
		this.repositories = RepositoryManager.load(getRepositoriesFile(), failedFiles);
		// ChangeCollector is built over the loaded repositories and applied to the projects, so
		// both must be loaded before this line.
		new ChangeCollector(this.repositories).apply(this.projects);
		removeMissingRepositories(this.repositories);
		this.passwords = RepositoryDetailsCache.load(getRepositoryCacheFile(), failedFiles);
		this.uiConfig = UiSettings.load(getUiConfigFile(), failedFiles);
		this.uiSettings = UiSettings2.load(getUiSettingsFile(), failedFiles);
		// The connection factory and password source from the session settings are shared by every
		// hosting provider registered below.
		final ConnectionFactory connectionFactory = this.settings.getConnectionFactory();
		final PasswordStore passwordSource = this.settings.getPasswordStore();
		// Created before the providers because the registration call and the GitHub and both
		// Bitbucket providers take it.
		this.statusCondition = new StatusCondition(this, licenseManager);

		// SettingsStorage forwards to the hostingProviders field, which is only assigned after the
		// providers are registered.
		final SettingsStorage settingsStorage = new SettingsStorage(this);

		// The UUID step uses hostingProviders.xml before the providers are registered and before
		// the registry itself is loaded from that file.
		HostingProviderRegistry.loadOrCreateUuid(getHostingProvidersFile());
		HostingProviderRegistry.register(this.statusCondition,
				GitHubHostingService.create(connectionFactory, passwordSource, this.statusCondition, settingsStorage),
				BitbucketServerProvider.create(connectionFactory, passwordSource, this.statusCondition, settingsStorage),
				BitbucketProvider.create(connectionFactory, passwordSource, this.statusCondition, settingsStorage),
				AssemblaRepositoryLister.createProvider(connectionFactory, passwordSource),
				BeanstalkRepositoryLister.createProvider(connectionFactory, passwordSource),
				CodebaseRepositoryLister.createProvider(connectionFactory, passwordSource),
				GitLabProvider.create(connectionFactory, passwordSource, settingsStorage),
				UnfuddleClient.create(connectionFactory, passwordSource)
		);
		// The registry load needs uiSettings for its filter view, so uiSettings must already be
		// loaded.
		this.hostingProviders = HostingProviderRegistry.load(getHostingProvidersFile(), passwordStore, failedFiles, this.uiSettings.getFilterView());

		GitHubSettings gitHubSettings = GitHubSettings.loadFrom(getGitHubFile(), passwordStore, failedFiles);
		// Older entries from gitHub.xml and outdated provider types are merged into the freshly
		// loaded registry.
		migrateGitHubHosting(gitHubSettings, this.hostingProviders);

		// Credentials are loaded against the registry, so they can only come after it.
		this.credentials = CredentialStore.load(getCredentialsFile(), this.hostingProviders, passwordStore, failedFiles);
		this.tools = ToolSettings.load(getToolsFile(), failedFiles);
		final FileOpenSettings fileOpen = this.settings.getGeneralSettings().getGeneralOptions();

		// The mode is set before populate, which fills the tools from the editor list, the
		// directory command, the app root and the root name.
		this.tools.setMode(new GitEnvironmentProvider(this.settings, applicationContext));
		this.tools.populate(fileOpen.getEditorList(), fileOpen.getDirectoryCommand(), applicationContext.getAppRoot(), rootName);
		this.notifications = NotificationSettings.load(getNotificationsFile(), failedFiles);

		if (Platform.isWindows()) {
			final File hgExecutable = this.settings.getHgSettings().getExe();
			// On Windows, an Hg executable for which PathUtils.relativize against the app root is
			// non-null but which is not a file is cleared and logged.
			if (hgExecutable != null && (PathUtils.relativize(applicationContext.getAppRoot(), hgExecutable) != null) && !hgExecutable.isFile()) {
				log.warn("Configured Hg executable (" + hgExecutable + ") is no file - forgetting about it");
				this.settings.getHgSettings().setExe((File)null);
			}
		}
		// Last step, so the listener only sees a fully built object; it saves single files on
		// change.
		this.listeners.post("settings", new SettingsChangeListener(this));
	}

	public Session2 getSettings()
	{
		Session2 result = this.settings;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	public AcceleratorSettings getAccelerators()
	{
		AcceleratorSettings result = this.accelerators;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public EventSink getFileTree()
	{
		EventSink result = this.listeners;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	public ProjectSettingsStore getProjects()
	{
		ProjectSettingsStore result = this.projects;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public RootSettingsSet getGitRootSettings()
	{
		// Unlike the field getters, this one checks a value that the projects store produces, so a
		// null from the projects store throws here.
		RootSettingsSet result = this.projects.getGitRootSettings();
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public Push getPushMultiRootSettings()
	{
		Push result = this.projects.getPushMultiRootSettings();
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public HgRootSettingsSet getRepository()
	{
		HgRootSettingsSet result = this.projects.getHgRootSettings();
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	public UiSettings getUiConfig()
	{
		UiSettings result = this.uiConfig;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public LocationProvider getSession()
	{
		AcceleratorSettings result = this.accelerators;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	public MasterPasswordStore getPasswordStore()
	{
		MasterPasswordStore result = this.passwordStore;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	public Settings getSettingsStore()
	{
		Settings result = this.settingsStore;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public HostingProviderRegistry getStatusCache()
	{
		HostingProviderRegistry result = this.hostingProviders;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	public NotificationSettings getNotifications()
	{
		NotificationSettings result = this.notifications;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public UiSettings2 getRemoteModel()
	{
		UiSettings2 result = this.uiSettings;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public ToolSettings getHistory()
	{
		ToolSettings result = this.tools;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public RepositoryManager getWorkingCopy()
	{
		RepositoryManager result = this.repositories;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public FileActionHandler getTagModel()
	{
		RepositoryDetailsCache result = this.passwords;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public Validatable getLicenseManager()
	{
		Validatable result = this.statusCondition;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	public CredentialStore getCredentials()
	{
		CredentialStore result = this.credentials;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public ToolBarSource getProjectRegistry()
	{
		return this.getUiConfig();
	}

	@Override
	public Resolver getBranchModel()
	{
		// The tool bar layouts are the UI settings' (UiSettings is the Resolver).
		return this.getUiConfig();
	}

	@Override
	public ServiceContext getServiceContext()
	{
		return this.getSettings();
	}

	@Override
	public UiSettings getLog()
	{
		return this.getUiConfig();
	}

	@Override
	public SquashCommitsComponents getRefs()
	{
		return this.getSettings().getSquashComponents();
	}

	/**
	 * Writes each loaded store to its file in a fixed order. The first IOException stops the
	 * writes after it, including the password store, and is logged. The gitHub.xml file is read at
	 * startup but not written here.
	 */
	public synchronized void save()
	{
		// Change tracking starts on the password store before any file is written; the password
		// store itself is saved last.
		this.passwordStore.beginChangeTracking();

		try {
			this.accelerators.save(this.getAcceleratorsFile());
			this.settings.save(this.getSettingsFile(), this.settingsStore);
			this.projects.save(this.getProjectsFile(), this.projectsStore);
			this.repositories.save(this.getRepositoriesFile());
			this.passwords.save(this.getRepositoryCacheFile());
			this.credentials.save(this.getCredentialsFile());
			this.hostingProviders.save(this.getHostingProvidersFile());
			this.notifications.save(this.getNotificationsFile());
			this.uiConfig.save(this.getUiConfigFile());
			this.uiSettings.save(this.getUiSettingsFile());
			this.tools.save(this.getToolsFile());

			// A failure of the password store alone is logged on its own and does not affect the
			// files already written.
			try {
				this.passwordStore.save();
			} catch (Exception e) {
				log.error("error writing the password store", e);
			}
		} catch (IOException e) {
			log.error("error writing settings", e);
		}

	}

	/**
	 * Reads the tools file again, so that tools edited outside the program show; without the file
	 * the tools stay as they are.
	 */
	public synchronized void reload()
	{
		if (!getToolsFile().isFile()) {
			return;
		}
		// The load gets a throwaway failure set, so read errors here are not reported to anyone.
		final ToolSettings loaded = ToolSettings.load(getToolsFile(), new HashSet());
		// The existing list is cleared and refilled rather than replaced, so code holding this
		// ToolSettings sees the new tools.
		this.tools.getTools().clear();
		this.tools.getTools().addAll(loaded.getTools());
	}

	/**
	 * Writes only tools.xml; an IOException is logged and not rethrown.
	 */
	public synchronized void saveTools()
	{
		try {
			this.tools.save(this.getToolsFile());
		} catch (IOException e) {
			log.error("error writing settings", e);
		}

	}

	/**
	 * Always maps "~" to the home directory. On Windows, when
	 * storeProjectPathRelativeToApplicationRoot is set, it also maps "${drive.root}" to the app
	 * root without its drive prefix.
	 */
	private FilePathMapper createPathVariables(Listener2 applicationContext)
	{
		TildeFilePathMapper textMacros = new TildeFilePathMapper();
		textMacros.addMapping("~", ConfigReader.HOME_DIR);
		if (Platform.isWindows()) {
			boolean storeProjectPathRelativeToApplicationRoot = ConfigReader.getBoolean("storeProjectPathRelativeToApplicationRoot", false);
			if (storeProjectPathRelativeToApplicationRoot) {
				String homeDirectory = applicationContext.getAppRoot().getAbsolutePath();
				// only paths starting with a drive letter, e.g. "c:"
				if (homeDirectory.length() > 4 && MathUtil.inRange(97L, Character.toLowerCase(homeDirectory.charAt(0)), 122L) && homeDirectory.charAt(1) == ':') {
					// Example: app root "C:\Apps\Tool" has length 12 (more than 4), a first char
					// that lowercases to 'c' and ':' second, so "${drive.root}" maps to
					// "\Apps\Tool". "C:\A", with a length of 4, gets no mapping.
					textMacros.addMapping("${drive.root}", homeDirectory.substring(2));
				}
			}
		}

		return textMacros;
	}

	/**
	 * The file is recorded in failedFiles only on IOException, and an empty store at the same path
	 * takes its place.
	 */
	private MasterPasswordStore loadPasswordStore(File passwordStoreFile, Set failedFiles)
	{
		try {
			return MasterPasswordStore.load(passwordStoreFile);
		} catch (IOException e) {
			failedFiles.add(passwordStoreFile);
			return MasterPasswordStore.createNew(passwordStoreFile);
		}
	}

	/**
	 * Package-private, like getSettingsFile and getUiConfigFile, because SettingsChangeListener
	 * saves to these files.
	 */
	final File getAcceleratorsFile()
	{
		File result = this.resolveFile("accelerators.xml");
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	final File getSettingsFile()
	{
		File result = this.resolveFile("settings.xml");
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	private File getProjectsFile()
	{
		File result = this.resolveFile("projects.xml");
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	final File getUiConfigFile()
	{
		File result = this.resolveFile("ui-config.xml");
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	private File getUiSettingsFile()
	{
		File result = this.resolveFile("ui-settings.xml");
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	private File getPasswordsFile()
	{
		return this.resolveFile("passwords");
	}

	private File getCredentialsFile()
	{
		File result = this.resolveFile("credentials.xml");
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	private File getHostingProvidersFile()
	{
		File result = this.resolveFile("hostingProviders.xml");
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	private File getGitHubFile()
	{
		File result = this.resolveFile("gitHub.xml");
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	private File getNotificationsFile()
	{
		File result = this.resolveFile("notifications.xml");
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	private File getRepositoriesFile()
	{
		return this.resolveFile("repositories.xml");
	}

	private File getRepositoryCacheFile()
	{
		return this.resolveFile("repository-cache.xml");
	}

	private File getToolsFile()
	{
		File result = this.resolveFile("tools.xml");
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	private File resolveFile(String relativePath)
	{
		// Joins the base directory and the name, for example settings root "/home/u/.cfg" and
		// "tools.xml" give "/home/u/.cfg/tools.xml".
		File result = new File(this.baseDirectory, relativePath);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	// Replaces GitHub and Bitbucket entries of outdated setting types by the current ones.
	private static void migrateGitHubHosting(GitHubSettings legacyGitHub, HostingProviderRegistry registry)
	{
		if (registry == null) {
			// The argument index is zero-based, so "1" names the registry.
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		} else {
			// removedGitHub keeps the last removed "github" entry; hasGitHubSettings records
			// whether a current GitHubSettings entry already exists.
			RemoteConfig2 removedGitHub = null;
			boolean hasGitHubSettings = false;

			for (RemoteConfig2 setting : (Set<RemoteConfig2>)registry.getProviderSettings()) {
				// A "github" entry of any type other than GitHubSettings is removed and remembered
				// for the rebuild below.
				if ("github".equals(setting.getUrl())) {
					if (!(setting instanceof GitHubSettings)) {
						registry.removeSetting(setting);
						removedGitHub = setting;
					} else {
						hasGitHubSettings = true;
					}
				}

				// A "bitbucket" entry of an outdated type is always removed. Only a
				// LegacyProviderSettings entry is recreated as BitbucketConfig2, with the same
				// name and account; any other type is dropped.
				if ("bitbucket".equals(setting.getUrl()) && !(setting instanceof BitbucketConfig2)) {
					registry.removeSetting(setting);
					if (setting instanceof LegacyProviderSettings) {
						LegacyProviderSettings oldSetting = (LegacyProviderSettings)setting;
						BitbucketConfig2 bitbucketSettings = new BitbucketConfig2(registry.getSettings());
						bitbucketSettings.setName(oldSetting.getName());
						bitbucketSettings.setAccount(oldSetting.getAccount());
						registry.addSetting(bitbucketSettings);
					}
				}
			}

			// Settings from gitHub.xml are added only when they carry an account, always under the
			// name "github.com".
			if (legacyGitHub != null && legacyGitHub.getAccount() != null) {
				legacyGitHub.setName("github.com");
				registry.addSetting(legacyGitHub);
			}

			// Example: the registry holds a LegacyProviderSettings entry with URL "github" and
			// account "x", gitHub.xml gives null, and no GitHubSettings entry exists. That entry
			// is removed above and a GitHubSettings entry named "github.com" with account "x" is
			// added here.
			if (legacyGitHub == null && removedGitHub instanceof LegacyProviderSettings && !hasGitHubSettings) {
				GitHubSettings gitHubSettings = new GitHubSettings(registry.getSettings());
				gitHubSettings.setName("github.com");
				gitHubSettings.setAccount(((LegacyProviderSettings)removedGitHub).getAccount());
				registry.addSetting(gitHubSettings);
			}

		}
	}

	/**
	 * Opt-in through the "repositories.removeMissing" config flag, which defaults to false.
	 */
	private static void removeMissingRepositories(RepositoryManager repositories)
	{
		if (repositories == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else if (!ConfigReader.getBoolean("repositories.removeMissing", false)) {
			return;
		}

		for (Repository4 repository : (Set<Repository4>)repositories.getRepositories()) {
			// A repository is dropped when its absolute directory is not an existing directory,
			// for example after it was deleted or moved.
			if (!repository.getAbsoluteDirectory().isDirectory()) {
				repositories.removeRepository(repository);
			}
		}
	}
}
