/*
 * Holds every settings section of the application in one object, which is both persisted and
 * served through the ServiceContext interface. create builds the element-name registry, load reads
 * a file through it into a Session2 (falling back to defaults), and save writes the object back
 * under the same root. write and read list each section by key and must stay in step. Several
 * ServiceContext getters return the same section objects under other types. Runtime-only state
 * (the SSH transport, the executor owner and the view settings) lives alongside the sections but
 * is never written.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.SshSettings;
import com.miratra.dvcs.transport.ssh.SshTransport;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application's settings, stored in settings.xml: the general, Git, Hg, SSH, user-interface
 * and appearance settings, the licence state, usage records, recent repositories and the text
 * editors' font, the compare preferences, the repository views' settings, the temp directories
 * left to clean up, and the flags of the password store and the start-up dialogs. The password
 * store itself comes from the passphrase store it was created with; as the application's
 * {@link ServiceContext} it also hands out the SSH transport and the executor that the running
 * application attaches.
 */
public final class Session2 implements ServiceContext, DialogListener {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.settings");
  /**
   * create registers this name and save serializes under it; both must use the same value for a
   * saved file to be read back.
   */
  private static final String ROOT = "Settings";

  private final PassphraseStoreProvider passphraseStore;
  /**
   * Filled lazily by getPasswordStore, or from the stored entry in read.
   */
  @Nullable
  private PasswordStore proxyPassword;
  /**
   * Synchronized set in insertion order. Single calls are locked, but iteration must hold the
   * set's own lock, as write does.
   */
  private final Set<String> tempDirs = Collections.synchronizedSet(new LinkedHashSet<String>());
  /**
   * Final, so read copies only the bundled-SSH flag into it instead of replacing the object.
   */
  private final SshSettings sshSettings = new SshSettings();
  @Nullable
  private GitSettings gitSettings;
  private HgSettings hgSettings = new HgSettings();
  private GeneralSettings2 generalSettings = new GeneralSettings2();
  private GitLogSettings logSettings = new GitLogSettings();
  private GeneralPreferences userInterfaceSettings = new GeneralPreferences();
  private GeneralSettings appearanceSettings = new GeneralSettings();
  private LicenseState licenseState = new LicenseState();
  private VcsUsageRecords usageRecords = new VcsUsageRecords();
  private RecentRepositoriesPreferences repositoryData = new RecentRepositoriesPreferences();
  private HostingSettings hostingSettings = new HostingSettings();
  private TextEditorSettings textEditorSettings = new TextEditorSettings();
  private ComparePreferences comparePreferences = new ComparePreferences();
  private RepositorySettings repositorySettings = new RepositorySettings();
  private final RestartSettings viewSettings = new RestartSettings();
  private final DateFormats dateFormats = new DateFormats();
  private final ConnectionFactory connectionFactory = new ConnectionFactory();
  /**
   * Assigned by load on both its success and fallback paths, never by read or the constructor.
   */
  @Nullable
  private Settings settings;
  @Nullable
  private SshTransport sshTransport;
  @Nullable
  private SettingsStore executorOwner;
  /**
   * Empty until a stored value is read; write stores it back unchanged.
   */
  @NotNull
  private String rootName = "";
  /**
   * Null until a value is set or read; Boolean rather than boolean so that this third state can be
   * kept.
   */
  @Nullable
  private Boolean passwordStoreEnabled;
  private boolean askOnStartup;
  private boolean skipCredentials;
  private boolean sendCrashFootprints;
  private boolean previewSeen;
  private boolean defaultFlag;

  /**
   * The element names of settings.xml; the root element is created by a {@link BrowserTabFactory}
   * bound to the passphrase store.
   */
  @NotNull
  public static Settings create(@NotNull FilePathMapper mapper, @NotNull PassphraseStoreProvider passphraseStore) {
    // Each section is registered by element name, type and factory, or pulled in as a prebuilt
    // descriptor through include. The mapper's entries are added last, through SettingsHelper.
    final SettingsBuilder builder = new SettingsBuilder();
    builder.register(ROOT, Session2.class, new BrowserTabFactory(passphraseStore));
    builder.register("GeneralSettings", GeneralSettings2.class, new ConsoleTabFactory());
    builder.register("CommitSettings", CommitSettings.class, new CommitSettingsProvider());
    builder.register("CleanupSettings", GcSettings.class, new GcSettingsProvider());
    builder.register("StashSettings", StashOptions.class, new StashOptionsProvider());
    builder.register("FileOpenSettings", FileOpenSettings.class, new FileOpenSettingsProvider());
    builder.include(CompareSettings.createSettingsDescriptor());
    builder.include(ConflictSolverSettings.createRegistry());
    builder.register("GitSettings", GitSettings.class, new GitSettingsProvider());
    builder.include(HgSettings.createSettings());
    builder.include(GitLogSettings.createConfig());
    builder.include(GitConfigDefaults.createDefaults());
    builder.register("UserInterfaceSettings", GeneralPreferences.class, new LoginTabFactory());
    builder.register("AppearanceSettings", GeneralSettings.class, new ImportTabFactory());
    builder.register("LicenseState", LicenseState.class, new StashTabFactory());
    builder.register("VcsRecords", VcsUsageRecords.class, new VcsUsageRecordsFactory());
    builder.register("RecentRepositories", RecentRepositoriesPreferences.class, new RecentRepositoriesPreferencesProvider());
    builder.register("HostingSettings", HostingSettings.class, HostingSettings::new);
    builder.register("TextEditorSettings", TextEditorSettings.class, TextEditorSettings::new);
    builder.register("ComparePreferences", ComparePreferences.class, ComparePreferences::new);
    builder.register("RepositorySettings", RepositorySettings.class, RepositorySettings::new);
    SettingsHelper.register(mapper, builder);
    // The builder itself serves as the Settings that load and save use.
    return builder;
  }

  /**
   * Never returns null: a missing file, or one that can't be read, is reported (the latter to
   * failedFiles) and replaced by new default settings.
   */
  @NotNull
  public static Session2 load(@NotNull File file, @NotNull Set failedFiles, @NotNull Settings settings,
                              @NotNull PassphraseStoreProvider passphraseStore) {
    try {
      // The cast relies on the root element mapping to Session2, which holds when the Settings
      // came from create.
      final Session2 session = (Session2)DocumentIO.read(DocumentIO.open(file), settings, StorageOptions.defaults());
      // read does not set the registry, so it is stored on the instance here.
      session.settings = settings;
      return session;
    }
    catch (PreferenceException | StorageException e) {
      // Unreadable content is recorded in failedFiles; the fall-through below then supplies
      // defaults.
      FileErrors.handle(e, file, LOG, failedFiles);
    }
    catch (FileNotFoundException e) {
      // A missing file is reported without being added to failedFiles.
      FileErrors.handle(e, file, LOG);
    }
    // Default instance: every section at its constructor default, and Git settings null until
    // first requested.
    final Session2 session = new Session2(passphraseStore, null);
    session.settings = settings;
    return session;
  }

  /**
   * @param gitSettings null until Git settings are set up or read.
   */
  Session2(@NotNull PassphraseStoreProvider passphraseStore, @Nullable GitSettings gitSettings) {
    this.passphraseStore = passphraseStore;
    this.gitSettings = gitSettings;
  }

  /**
   * Written under the root element that {@link #create} registers, so that {@link #load} reads it
   * back.
   */
  public void save(@NotNull File file, @NotNull Settings settings) throws IOException {
    try {
      // Serialized with the same registry and root element that load reads, encoded as UTF-8;
      // write supplies the content.
      DocumentIO.write(DocumentIO.serialize(this, ROOT, settings), file, "UTF-8");
    }
    catch (PreferenceException e) {
      // A serialization failure is handed to Preconditions.propagate. I/O failures of the write
      // reach the caller as IOException.
      Preconditions.propagate(e);
    }
  }

  @NotNull
  public GeneralSettings2 getGeneralSettings() {
    return generalSettings;
  }

  /**
   * Creates default Git settings when none were set up or read.
   */
  @NotNull
  public GitSettings getGitSettings() {
    // The first caller after a load without Git settings gets a default instance and it is kept;
    // write then stores it.
    if (gitSettings == null) {
      gitSettings = new GitSettings();
    }
    return gitSettings;
  }

  /**
   * Null while no Git settings were set up or read.
   */
  @Nullable
  public GitSettings getGitSettingsOrNull() {
    return gitSettings;
  }

  /**
   * The Git settings, as the repositories' services read them.
   */
  @Override
  @NotNull
  public GitSettings getRemoteInfo() {
    // Goes through getGitSettings, so this never returns null and may create the defaults.
    return getGitSettings();
  }

  /**
   * The general settings: diff, commit, file-open and other options.
   */
  @Override
  @NotNull
  public DiffOptions getUserInfo() {
    // Same object as getGeneralSettings, seen through the DiffOptions type.
    return generalSettings;
  }

  /**
   * The log settings, shared by every repository's log.
   */
  @Override
  @NotNull
  public GitLogSettings getWorkspace() {
    return logSettings;
  }

  @NotNull
  public HgSettings getHgSettings() {
    return hgSettings;
  }

  @Override
  @NotNull
  public SshSettings getSshSettings() {
    return sshSettings;
  }

  @NotNull
  public GeneralPreferences getUserInterfaceSettings() {
    return userInterfaceSettings;
  }

  @NotNull
  public GeneralSettings getAppearanceSettings() {
    return appearanceSettings;
  }

  @NotNull
  public DateFormats getConfiguredDateFormats() {
    return dateFormats;
  }

  /**
   * The format of dates with their time, as the views show them.
   */
  @Override
  @NotNull
  public Supplier<DateFormat> getCache() {
    // A method reference, so each get() asks dateFormats afresh and sees format changes made after
    // this call.
    return dateFormats::getDateTimeFormat;
  }

  @Override
  @NotNull
  public Toggleable getConfig() {
    // Same object as getUserInterfaceSettings, typed as Toggleable.
    return userInterfaceSettings;
  }

  @Override
  @NotNull
  public ToolContext getOptions() {
    // Same object as getAppearanceSettings, typed as ToolContext.
    return appearanceSettings;
  }

  @Override
  @NotNull
  public ComparePreferences getComparePreferences() {
    return comparePreferences;
  }

  @Override
  @NotNull
  public RepositorySettings getRepositoryConfig() {
    return repositorySettings;
  }

  /**
   * The commit options, read from the general settings' commit settings.
   */
  @Override
  @NotNull
  public CommitOptions getLocalRepo() {
    // A new adapter bound to this instance on each call; callers don't share one.
    return new RepositoryTabAdapter(this);
  }

  /**
   * The services of the squash feature, gathered from these settings' sections.
   */
  @NotNull
  public SquashCommitsComponents getSquashComponents() {
    return new SquashCommitsAdapter(this);
  }

  /**
   * The element names these settings were loaded with; null only for settings that were created
   * without being loaded.
   */
  @Override
  public Settings getSettings() {
    return settings;
  }

  @NotNull
  public LicenseState getLicenseState() {
    return licenseState;
  }

  @NotNull
  public VcsUsageRecords getUsageRecords() {
    return usageRecords;
  }

  @Override
  @NotNull
  public ConfigListener getCredentials() {
    // Same object as getUsageRecords, typed as ConfigListener.
    return usageRecords;
  }

  /**
   * The last cloned URLs and project paths that the clone and open dialogs offer.
   */
  @NotNull
  public RecentRepositoriesPreferences getRepositoryData() {
    return repositoryData;
  }

  @Override
  @NotNull
  public PullRequestListing getPullRequests() {
    // Same object as getRepositoryData, typed as PullRequestListing.
    return repositoryData;
  }

  /**
   * The font of the built-in text editors, as the preferences set it.
   */
  @NotNull
  public TextEditorSettings getTextEditorSettings() {
    return textEditorSettings;
  }

  /**
   * Whether an applied option awaits a restart; not stored, so each start begins without.
   */
  @NotNull
  public RestartSettings getViewSettings() {
    return viewSettings;
  }

  @NotNull
  public HostingSettings getHostingSettings() {
    return hostingSettings;
  }

  /**
   * Opens the program's own HTTP connections through the configured proxy.
   */
  @NotNull
  public ConnectionFactory getConnectionFactory() {
    return connectionFactory;
  }

  @Override
  @NotNull
  public ConnectionFactory getProgress() {
    // Same connection factory as getConnectionFactory, returned under the ServiceContext name
    // getProgress.
    return connectionFactory;
  }

  /**
   * The proxy password's entry of the password store, made on first use and kept with the settings.
   */
  @NotNull
  public synchronized PasswordStore getPasswordStore() {
    // Synchronized, so two first callers don't both ask the passphrase store. Later calls return
    // the cached entry, including one set by read.
    if (proxyPassword == null) {
      proxyPassword = passphraseStore.getStore();
    }
    return proxyPassword;
  }

  @Override
  @NotNull
  public PasswordStore getEnvironment() {
    // Delegates, so ServiceContext users share the same cached proxy-password entry.
    return getPasswordStore();
  }

  /**
   * Called by the running application once it has made its SSH transport; the executor owner
   * gives the executor that runs the background work. Neither is stored.
   */
  public void attachServices(@NotNull SshTransport sshTransport, @NotNull SettingsStore executorOwner) {
    this.sshTransport = sshTransport;
    this.executorOwner = executorOwner;
  }

  /**
   * The SSH transport of the running application; null before it is attached.
   */
  @Override
  public SshTransport getSshTransport() {
    return sshTransport;
  }

  /**
   * The owner of the running application's executor; null before it is attached.
   */
  @Override
  public SettingsStore getHistory() {
    return executorOwner;
  }

  /**
   * Null until the password store is turned on or off.
   */
  @Nullable
  public Boolean getPasswordStoreEnabled() {
    return passwordStoreEnabled;
  }

  /**
   * Once set, the flag can't go back to null through this setter, so every later write stores it.
   */
  public void setPasswordStoreEnabled(boolean passwordStoreEnabled) {
    this.passwordStoreEnabled = passwordStoreEnabled;
  }

  /**
   * The temp directories still to be deleted; callers synchronize on the set while iterating.
   */
  @NotNull
  public Set<String> getTempDirs() {
    return tempDirs;
  }

  @NotNull
  public String getRootName() {
    return rootName;
  }

  public boolean isAskOnStartup() {
    return askOnStartup;
  }

  public void setAskOnStartup(boolean askOnStartup) {
    this.askOnStartup = askOnStartup;
  }

  /**
   * Whether the crash-reporting question was skipped (the setup wizard of an evaluation build shows
   * it read-only), so that it is still to be asked.
   */
  public boolean isSkipCredentials() {
    return skipCredentials;
  }

  public void setSkipCredentials(boolean skipCredentials) {
    this.skipCredentials = skipCredentials;
  }

  public void setSendCrashFootprints(boolean sendCrashFootprints) {
    this.sendCrashFootprints = sendCrashFootprints;
  }

  /**
   * Whether crash footprints are sent, as the update check reports it.
   */
  @Override
  public boolean isEnabled() {
    return sendCrashFootprints;
  }

  /**
   * True until the notice of a preview build was confirmed.
   */
  public boolean isPreviewPending() {
    return !previewSeen;
  }

  public void setPreviewSeen(boolean previewSeen) {
    this.previewSeen = previewSeen;
  }

  public void setDefaultFlag(boolean defaultFlag) {
    this.defaultFlag = defaultFlag;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    // Each key here must match the key read uses. Renaming one loses that section's stored value
    // on the next load, which then falls back to the default.
    writer.writeObject("general", generalSettings);
    // May pass null when Git settings were never created or read.
    writer.writeObject("git", gitSettings);
    writer.writeObject("hg", hgSettings);
    writer.writeObject("log", logSettings);
    writer.writeObject("userInterface", userInterfaceSettings);
    writer.writeObject("appearance", appearanceSettings);
    writer.writeObject("license", licenseState);
    writer.writeObject("usage", usageRecords);
    writer.writeObject("repositoryData", repositoryData);
    writer.writeObject("hosting", hostingSettings);
    writer.writeObject("textEditor", textEditorSettings);
    writer.writeObject("compare", comparePreferences);
    writer.writeObject("repositories", repositorySettings);
    writer.writeBoolean("useBundledSsh", sshSettings.isUseBundledSsh());
    // The synchronized set must be locked while it is iterated; copying it under its lock gives
    // writeList a stable snapshot.
    synchronized (tempDirs) {
      writer.writeList("tempDirs", new ArrayList<>(tempDirs));
    }
    writer.writeString("rootName", rootName);
    // Skipped while null, so an unchosen store stays unchosen after a save and load.
    if (passwordStoreEnabled != null) {
      writer.writeBoolean("passwordStoreEnabled", passwordStoreEnabled);
    }
    writer.writeBoolean("askOnStartup", askOnStartup);
    writer.writeBoolean("skipCredentials", skipCredentials);
    writer.writeBoolean("sendCrashFootprints", sendCrashFootprints);
    writer.writeBoolean("previewSeen", previewSeen);
    writer.writeBoolean("defaultFlag", defaultFlag);
    // getPasswordStore is called here, so saving creates the proxy-password entry if none existed
    // yet.
    passphraseStore.registerStore(writer, "proxyPassword", getPasswordStore());
  }

  /**
   * A value that is not stored keeps its default; Git settings that are not stored stay null.
   */
  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // Reading replaces the section objects, so references handed out by the getters before read no
    // longer follow the stored values.
    generalSettings = reader.read("general", generalSettings);
    gitSettings = reader.read("git", gitSettings);
    hgSettings = reader.read("hg", hgSettings);
    logSettings = reader.read("log", logSettings);
    userInterfaceSettings = reader.read("userInterface", userInterfaceSettings);
    appearanceSettings = reader.read("appearance", appearanceSettings);
    licenseState = reader.read("license", licenseState);
    usageRecords = reader.read("usage", usageRecords);
    repositoryData = reader.read("repositoryData", repositoryData);
    hostingSettings = reader.read("hosting", hostingSettings);
    textEditorSettings = reader.read("textEditor", textEditorSettings);
    comparePreferences = reader.read("compare", comparePreferences);
    repositorySettings = reader.read("repositories", repositorySettings);
    // The current flag serves as default, so a file without the key leaves SSH settings unchanged.
    sshSettings.setUseBundledSsh(reader.readBoolean("useBundledSsh", sshSettings.isUseBundledSsh()));
    // Stored directories are added to the set rather than replacing it, so entries added before
    // read are kept and duplicates collapse.
    final Set<String> storedTempDirs = reader.readList("tempDirs", new HashSet<String>());
    tempDirs.addAll(storedTempDirs);
    rootName = reader.readString("rootName", rootName);
    // Read as a string so that absence (null) can be told apart from false. The value is trimmed
    // and then parsed by Boolean.valueOf, so " TRUE " gives true and any other text, such as
    // "yes", gives false.
    final String storedPasswordStoreEnabled = reader.readString("passwordStoreEnabled", null);
    if (storedPasswordStoreEnabled != null) {
      passwordStoreEnabled = Boolean.valueOf(storedPasswordStoreEnabled.trim());
    }
    askOnStartup = reader.readBoolean("askOnStartup", askOnStartup);
    skipCredentials = reader.readBoolean("skipCredentials", skipCredentials);
    sendCrashFootprints = reader.readBoolean("sendCrashFootprints", sendCrashFootprints);
    previewSeen = reader.readBoolean("previewSeen", previewSeen);
    defaultFlag = reader.readBoolean("defaultFlag", defaultFlag);
    // A missing entry leaves proxyPassword as it was; getPasswordStore then creates one from the
    // passphrase store on first use.
    final PasswordStore storedProxyPassword = passphraseStore.findStore(reader, "proxyPassword");
    if (storedProxyPassword != null) {
      proxyPassword = storedProxyPassword;
    }
  }
}
