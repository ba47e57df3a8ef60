/*
 * Starts the desktop program from the command line: it declares the options, prepares the settings
 * root and logging, and then either hands the arguments to a plugin or tool command or opens the
 * SWT display and runs the GUI. run works out a start location from --open, --log, --blame or a
 * single positional argument, and launch creates the display, queues the startup and shutdown jobs
 * on a background executor and runs the event loop until the process exits. startMainInstance
 * takes care of the single-instance lock, configures the Git, SVN, SSH and JNA back ends, loads
 * settings and the license, and starts the command server, advancing the splash progress through
 * tenths. The workingDirectory field is shared state: applyCwdOption sets it, and every later path
 * resolution reads it.
 */
package norterex;

import com.miratra.dvcs.core.util.jna.JnaInitializer;
import com.miratra.dvcs.transport.ssh.SshLogging;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.SwtThreads;
import com.miratra.q.swt.QOsxSwtExt;
import com.trilead.ssh2.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.WindowCacheConfig;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnectionFactory;

/**
 * Command-line launcher; configureOptions must fill the option specs before run reads them.
 */
public final class NorteRexLauncher extends CliApplication {
  /**
   * Adds its own options to the parser and may run a command in run, which then ends without
   * opening the GUI.
   */
  private final IndexCommands pluginOptions = new IndexCommands();

  /**
   * Second command handler; it is consulted only when the plugin options ran no command.
   */
  private final OptionsHandler toolOptions = new OptionsHandler();

  /**
   * Base folder whose version subfolders ("6.5", "6", "5", ...) migrateSettings searches for
   * settings from earlier versions.
   */
  private final File appDirectory;
  /**
   * Option specs stay null until configureOptions has run; run and resolveDirectoryOption depend
   * on that order.
   */
  private OptionSpec cwdOption;
  private OptionSpec openOption;
  private OptionSpec logOption;
  private OptionSpec anchorCommitOption;
  private OptionSpec blameOption;

  /**
   * The absolute --cwd path, or null; set by applyCwdOption before any path is resolved, and read
   * by resolvePath and resolveDirectoryOption.
   */
  private File workingDirectory;

  public NorteRexLauncher(String[] args) {
    super("norterex", args);

    AppInfo.initialize(
        "NorteRex",
        "NorteRex",
        "norterex@vendor.example",
        "sales@vendor.example",
        "vendor",
        "vendor");

    // Read once here, so the migration later sees the same folder for the whole run.
    appDirectory = Listener2.getAppDirectory();
  }

  @Override
  protected void configureOptions(@NotNull OptionParser parser) {
    // The base options are registered first, then this launcher's options, the plugin options and
    // the tool options, all on one parser, so a single parse covers every option.
    super.configureOptions(parser);

    // The value is parsed as a File; applyCwdOption later drops it with a warning when it is not
    // absolute.
    cwdOption = parser.accepts("cwd", "relative paths are given relative to this absolute path").withRequiredArg().ofType(File.class);
    // The directory is optional: without one, resolveDirectoryOption falls back to --cwd, and
    // exits when that is missing too.
    openOption = parser.accepts("open", "open the given repository in the GUI").withOptionalArg().describedAs("directory");
    logOption = parser.accepts("log", "open the given repository in the log view").withOptionalArg().describedAs("directory");
    // Read in run for every start location, so it also applies to --log, --blame and positional
    // paths; it is null when not given.
    anchorCommitOption = parser.accepts("anchor-commit", "optional commit to open the log for").withOptionalArg().describedAs("commit");
    // The whole value, a trailing ":<linenumber>" included, goes through resolvePath as one path;
    // no suffix is split off here.
    blameOption = parser.accepts("blame", "open a blame for the given file (file may contain trailing :<linenumber>)").withOptionalArg().describedAs("file");

    pluginOptions.registerOptions(parser);
    toolOptions.addOptions(parser);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void run(@NotNull OptionSet options) {
    // Checked before any settings or logging work is done.
    requireJavaVersion("1.7");

    // Supplies the settings, defaults, data and application roots used throughout startup; it is
    // keyed by the major version and the app directory.
    final Listener2 dir = Listener2.create(BuildInfo2.getInstance().getMajorVersion(), appDirectory);

    // Handed to prepareSettings, which flushes and releases it before returning.
    PropertiesFile settings = new PropertiesFile(dir, "norterex.properties");

    ReviewLicense review = ReviewLicense.create(dir.getDefaultsRoot(), BuildInfo2.getInstance());
    // null when the settings root already existed, false when it was created outside the default
    // location, otherwise the result of migrateSettings.
    final Boolean isFirstRun = prepareSettings(dir, settings, review);

    // Installs the log4j backend and the log file, so the loggers fetched from here on write to
    // log.txt.
    logStartupInfo(dir);

    final Logger2 updaterLog = LoggerFactory.getLogger("norterex.update");
    UpdateContext.init(BuildInfo2.getInstance(),
                       updaterLog,
                       "NorteRexUpdater");

    SystemLogger.setLogger(LoggerFactory.getLogger("norterex.system"));

    ThreadLabels.set(BuildInfo2.getInstance());

    // Version and help end the run after the usage text, before any display is created; settings
    // and logging are already prepared at that point.
    if (handleVersionOrHelp(options)) {
      printUsage();
      return;
    }

    // Placeholder mapping such as ${norterex.settings} and "~"; the key provider and every later
    // startup stage receive it.
    final FilePathMapper variables = createVariables(dir);

    // Must come before any path is resolved, because resolvePath and resolveDirectoryOption read
    // the working directory it sets.
    applyCwdOption(options);

    final String anchorCommit = (String) options.valueOf(anchorCommitOption);
    // Only one of --open, --log and --blame is honoured, checked in that order; each one launches
    // and returns, so plugin commands and positional arguments are then ignored.
    if (options.has(openOption)) {
      final File cwd = resolveDirectoryOption(openOption, options);
      launch(dir, review, new RepositoryLocation(ViewTarget.project, cwd.getAbsolutePath(), anchorCommit), isFirstRun, variables);
      return;
    }
    else if (options.has(logOption)) {
      final File cwd = resolveDirectoryOption(logOption, options);
      launch(dir, review, new RepositoryLocation(ViewTarget.log, cwd.getAbsolutePath(), anchorCommit), isFirstRun, variables);
      return;
    }
    else if (options.has(blameOption)) {
      final File cwd = resolveDirectoryOption(blameOption, options);
      launch(dir, review, new RepositoryLocation(ViewTarget.blame, cwd.getAbsolutePath(), anchorCommit), isFirstRun, variables);
      return;
    }

    // The key provider is built from settings.xml in the settings root, together with the variable
    // mapping.
    File passwordsFile = new File(dir.getSettingsRoot(), "settings.xml");
    final KeyProvider keyProvider = new KeyProvider(this, passwordsFile, variables);

    // A command run by the plugin options, or else by the tool options, ends run without opening
    // the GUI.
    if (pluginOptions.runCommand(options, keyProvider, workingDirectory)) {
      return;
    }

    if (toolOptions.acceptOptions(options, dir, workingDirectory)) {
      return;
    }

    // Exactly one positional argument becomes the start location; with none or with several, cwd
    // stays null and the GUI opens without a start location.
    List<String> rawPaths = (List<String>) options.nonOptionArguments();
    String cwd = null;

    if (rawPaths.size() == 1) {
      cwd = rawPaths.get(0);
      // A string with either accepted URL scheme is passed on unchanged; anything else is treated
      // as a path, e.g. "repo" with --cwd /home/u becomes /home/u/repo.
      if (!cwd.startsWith("norterex://") && !cwd.startsWith("sourcetree://")) {
        cwd = resolvePath(cwd).getAbsolutePath();
      }
    }

    // Plain start: the project view, with the path, URL or null worked out above.
    launch(dir, review, new RepositoryLocation(ViewTarget.project, cwd, anchorCommit), isFirstRun, variables);
  }

  /**
   * Sets workingDirectory from --cwd; a relative value is reported on stderr and leaves the field
   * null, as if the option were absent.
   */
  private void applyCwdOption(OptionSet options) {
    File cwd = null;

    if (options.has(cwdOption)) {
      File raw = (File) options.valueOf(cwdOption);
      if (raw.isAbsolute()) {
        cwd = raw;
      }
      else {
        System.err.println("Warning: path '" + raw.getPath() + "' given as argument for option --cwd is not absolute - will be ignored");
      }
    }

    this.workingDirectory = cwd;
  }

  @NotNull
  private File resolveDirectoryOption(@NotNull OptionSpec option, OptionSet options) {
    final String path = (String) options.valueOf(option);
    if (path == null) {
      if (workingDirectory == null) {
        System.err.println("expected directory after the " + option.toString() + " command");
        System.exit(-1);
      }

      return workingDirectory;
    }
    else {
      return resolvePath(path);
    }
  }

  @NotNull
  private File resolvePath(@NotNull String path) {
    final File rawFile = new File(path);
    if (rawFile.isAbsolute() || workingDirectory == null) {
      return rawFile;
    }
    else {
      return new File(workingDirectory, rawFile.getPath());
    }
  }

  /**
   * Opens the display and hands the remaining startup to background jobs; it ends with
   * System.exit(0) once the event loop returns, so it never returns to run normally.
   */
  private void launch(@NotNull Listener2 dir,
                      @NotNull ReviewLicense review,
                      @NotNull RepositoryLocation start,
                      Boolean isFirstRun,
                      FilePathMapper variables) {
    final Logger2 log = LoggerFactory.getLogger("norterex.system");
    // The temp directory and the settings root are prepared before the display, whose native
    // libraries are unpacked below the settings root.
    prepareEnvironment(dir, log);

    // Handle logging under "norterex.handles" is on only for evaluation builds; a display failure
    // ends the process with status 1.
    final Display display = createDisplay(dir, "norterex.handles", BuildInfo2.getInstance().isEvaluation(), true, log);

    // On macOS the URL handler may report a URL the program was opened with.
    if (Platform.isMac()) {
      log.info("registering URL handler");

      final String url = QOsxSwtExt.register(new UrlHandlerAdapter(this, dir), display);
      if (url != null) {
        log.info("got URL: " + url);

        // Only a URL with one of the two accepted schemes is taken; it goes into a new start
        // location built from the old one.
        if (url.startsWith("norterex://") || url.startsWith("sourcetree://")) {
          start = new RepositoryLocation(start.getBase(), url, start.getPath());
        }
      }
    }

    // The splash is created before the application setup, so the startup jobs can report messages
    // and progress on it.
    final Flags splash = Splash.create(IconRegistry.getSplashIcon(), display, 1);

    Resources.install(display);

    initApplication();

    Messages.showMessage("To reset or change the master password, use the\n'Authentication' page in the " + AppInfo.getTitle() + " preferences.");

    IconRegistry.init();

    // Event handler exceptions are routed to the handler from here on, before any job touches the
    // UI.
    configureDisplay(display, log);

    // One background executor serves both the task runner and the startup jobs queued just below.
    final Config2 config = new DefaultBackgroundExecutor();
    TaskRunner.setExecutor(new ConfigTaskExecutor(config));
    // The remaining startup runs on the executor while this thread runs the SWT event loop.
    config.execute(new DeferredStartup(this, dir, review, start, display, isFirstRun, config, splash, variables));
    config.execute(new ShutdownJob(this));
    // Blocks this thread until the event loop ends; the process then exits with status 0.
    SwtThreads.runEventLoop();
    System.exit(0);
  }

  /**
   * Takes the single-instance lock or forwards the start location to the instance already running,
   * and exits in that case; otherwise it configures the back ends, settings, license and command
   * server, advancing the splash in tenths, and finally runs the main startup task.
   */
  final void startMainInstance(@NotNull final Listener2 dir,
                               @NotNull final ReviewLicense review,
                               RepositoryLocation start,
                               @NotNull final Display display,
                               Boolean isFirstRun,
                               @NotNull final Config2 config,
                               final Flags splash,
                               FilePathMapper variables) throws IOException {
    splash.setMessage("Trying to find a running instance...");

    // This flag file is checked for a finished update and later gives the accepted-flag file used
    // for the updater log.
    final File flags = InstanceLock.create(AppInfo.getLabel(), AppInfo.getCopyright());
    if (UpdateHelper.wasUpdated(flags)) {
      // Right after an update on Windows, an elevated process stops here; see checkElevation.
      checkElevation();
    }

    File lockFile = CommandServer.getLockFile(dir);

    InstanceLockFile lock = new InstanceLockFile(lockFile);
    // A failed lock means another instance holds the lock file.
    boolean canProceed = lock.tryLock(true);

    if (!canProceed) {
      // Outside dev mode, and unless exitRunningInstance is false, the running instance is told to
      // exit, and after the sleep the lock is tried once more.
      if (!DevMode.isActive() && ConfigReader.getBoolean("exitRunningInstance", true)) {
        CommandServer.sendExit(dir);
        Clock.sleep(1.0);

        canProceed = lock.tryLock(true);
      }
    }

    splash.setProgress(1, 10);

    // Still locked: the start location is sent to the running instance. On failure a warning names
    // the lock file. The process ends with 0 when the command was delivered and with -1 otherwise.
    if (!canProceed) {
      splash.setMessage("Trying to connect to running instance...");
      boolean isSuccess = CommandServer.sendCommand(start, dir);

      if (!isSuccess) {
        Dialogs.showWarning(AppInfo.getTitle(),
                                "It seems that " + AppInfo.getTitle() + " is already running.",
                                "Instead of running separate instances you can open multiple project windows in " + AppInfo.getTitle() + ".\n\n"
                                  + "If you are sure that no " + AppInfo.getTitle() + " instance is running any more you should delete the lock file\n"
                                  + lockFile.getAbsolutePath(),
                                false,
                                SwtThreads.getSharedData().getContext());
      }

      SwtThreads.disposeDisplay();
      System.exit(isSuccess ? 0 : -1);
      return;
    }

    final Logger2 log2 = LoggerFactory.getLogger("norterex.startup");

    splash.setMessage("Setting up JNA...");
    // Sets the JNA system properties before JnaInitializer.init further down, which needs them to
    // be in place.
    setupJna(dir.getSettingsRoot(), log2);
    splash.setProgress(2, 10);

    splash.setMessage("Setting up logging...");
    // Installs the log handler, the bug report task, the encoding, the error handlers and SSH
    // logging before the back ends are set up.
    configureLogging(dir.getSettingsRoot(), config);

    addLibraryRoots(dir);

    // Each back end reads its own configuration keys here, before any settings that use them are
    // loaded.
    configureJgit();
    initCredentials();
    configureSshLogging(dir);
    configureSvn(dir);
    configureSslVerification();
    configureIoSettings();

    JnaInitializer.init();

    splash.setProgress(3, 10);

    splash.setMessage("Loading settings...");

    // Watches the data directory for files with this prefix and runs its jobs on the shared
    // executor.
    final FileMonitor fileMonitor = FileMonitor.create(dir.getDataDirectory(), "norterex-trigger-", config);

    // AppSettings gets this set; registerNotifications later publishes a warning for each element
    // as a settings file that failed to load.
    final HashSet allSettings = new HashSet<>();
    final AppSettings settings = new AppSettings(allSettings, dir, review, variables);

    final Session2 session = settings.getSettings();
    SessionStore.load(session);

    // The default flag is set only when no Git settings exist yet; a null isFirstRun counts as
    // false.
    if (session.getGitSettingsOrNull() == null) {
      session.setDefaultFlag(Boolean.TRUE.equals(isFirstRun));
    }

    loadUserIdentity(settings, config);

    NotificationRegistry notifications = DefaultNotificationRegistry.create(settings.getNotifications());

    registerNotifications(notifications, allSettings);

    splash.setProgress(5, 10);

    registerCallbacks(settings, notifications, config);

    final File acceptedFlagFile = UpdateHelper.getAcceptedFlagFile(flags);
    // Decides from updater-log.txt and the accepted-flag file whether the updater log should be
    // shown; the result goes to the scheduled update check.
    final Boolean showUpdaterLog = UpdateHelper.checkUpdaterLog(new File(dir.getSettingsRoot(), "updater-log.txt"), acceptedFlagFile);

    checkBetaExpiry();

    // The licenseServerUrl configuration key overrides this built-in address.
    final String licenseServer = ConfigReader.getString("licenseServerUrl", "https://www.vendor.example/licenses?requestLicense&product=NorteRex");

    final LicenseUpdater updater = new LicenseUpdater(
        licenseServer,
        review,
        settings.getSettings().getLicenseState(),
        new PasswordStoreFactory(settings.getSettings().getPasswordStore()),
        config,
        new PasswordStoreAdapter(settings.getSettings().getPasswordStore(), null));
    // One-element array used as an out-parameter: setupLicense may set it, and MainStartup reads
    // it afterwards.
    final boolean[] newInstallation = new boolean[1];
    final LicenseTextSource licenseText = setupLicense(dir, review, updater, settings, config, notifications, newInstallation);

    // When UpdateDialog2.shouldShow returns false for the session, startup stops here and the
    // process exits with status 0.
    if (!UpdateDialog2.shouldShow(session)) {
      SwtThreads.disposeDisplay();
      System.exit(0);
    }

    final License license = review.getLicense();
    log2.info("License type is '" + LicenseState.getLicenseLabel(session.getLicenseState(), license) + "', Review=" + review.areReviewsEnabled());

    splash.setMessage("Installing command server...");

    final ServerSocket serverSocket;
    try {
      // A failure here shows an error dialog and ends the process with status 1, so the socket is
      // non-null below.
      serverSocket = CommandServer.createServerSocket(dir);
    }
    catch (IOException e) {
      log2.error(e);

      Dialogs.showErrorWithButton(
          AppInfo.getTitle(),
          AppInfo.getTitle() + " failed to create a local port.",
          "Please check your system's network settings and permissions.",
          true,
          "Exit",
          SwtThreads.getSharedData().getContext());

      SwtThreads.disposeDisplay();
      System.exit(1);
      return;
    }

    splash.setProgress(6, 10);

    final RepositoryApplication app = new RepositoryApplication(dir, review, updater, licenseText, settings, notifications, serverSocket, config, fileMonitor, display);

    // The configuration defaults from the user interface settings become the Git config callback
    // before any repository config is saved below.
    GitConfig.setCallback(app.getAppContext().getSettings().getUserInterfaceSettings().getConfigDefaults());

    final GitSettings gitSettings2 = session.getGitSettings();
    // Old per-root merge settings are written into each repository's own config before the
    // application windows open.
    convertRootSettings(app.getAppContext().getProjects(), gitSettings2, log2);

    // Tool settings are saved only when the Git-Shell tool was switched to the configured Git's git-bash.exe.
    if (settings.getHistory().fixGitBashVbs(gitSettings2.getGitExe())) {
      settings.saveTools();
    }

    // Registered before the tray icon and the windows are created.
    Application.addListener(new WindowShutdownJob(this, app));

    splash.setMessage("Creating tray icon...");
    // The tray icon is created on the SWT thread, not on this background thread.
    SwtThreads.runInSwtThread(new StartupTask(this, app, display));
    splash.setProgress(7, 10);

    if (serverSocket != null) {
      splash.setMessage("Starting command server...");
      // The command server shares the application's task queue, Git context, prompter and SSH
      // transport, so forwarded commands run like local ones.
      final TransportContext transportContext = new TransportContext(
          app.getTaskQueue(),
          app.getGitContext(),
          app.getPrompter(),
          app.getSshTransport(),
          app.getTransportInfo(),
          app.getConfig());
      CommandServer.start2(serverSocket, transportContext, app.getConfig());
      splash.setProgress(9, 10);
    }

    // The main startup either runs from inside the update handling or directly in
    // showUpdateDialogOrNot.
    final Runnable task = new MainStartup(this, start, splash, app, display, newInstallation, settings, session, notifications, config);
    showUpdateDialogOrNot(app, task, showUpdaterLog, SwtThreads.getSharedData().getContext());
  }

  private void checkElevation() {
    // Read raw and passed to ConfigReader.isTrue with a default of true, so a missing setting
    // keeps the check on.
    final String elevationCheck = ConfigReader.getRawString("startup.elevationCheck");

    // Only Windows is checked; other platforms return at once.
    if (Platform.isWindows() && ConfigReader.isTrue(elevationCheck, true)) {
      final String systemRoot = System.getenv("SystemRoot");

      // Without SystemRoot the elevation cannot be tested, so the program shows an error and exits
      // with status 1.
      if (systemRoot == null) {
        Dialogs.showError(
                               "Start Up",
                               "Could not determine %SystemRoot% environment variable.",
                               AppInfo.getTitle() + " requires the system root to determine whether it's running elevated.",
                               false,
                               SwtThreads.getSharedData().getContext());
        System.exit(1);
      }

      final File systemRootFile = new File(systemRoot);

      // only an elevated process is able to create a file in the system root
      final File nonElevatedFile;
      try {
        // An IOException means the file could not be created, which is taken as running without
        // elevation, and startup continues.
        nonElevatedFile = File.createTempFile("norterex", "tmp", systemRootFile);
      }
      catch (IOException e) {
        return;
      }

      // A file that could be created proves elevation: it is deleted, an error is shown and the
      // process exits with status 1.
      if (nonElevatedFile.exists()) {
        nonElevatedFile.delete();

        Dialogs.showError(
                               "Start Up",
                               AppInfo.getTitle() + " has been started with elevation.",
                               AppInfo.getTitle() + " has detected that it's running in elevated mode which is not expected, but may be the result of an upgrade. "
                                 + "Please restart " + AppInfo.getTitle() + " manually.", false, SwtThreads.getSharedData().getContext());
        System.exit(1);
      }
    }
  }

  /**
   * Makes sure the settings root exists and reports a first run; it returns null when the root
   * already existed and flushes and releases the properties file before every return.
   */
  private Boolean prepareSettings(final Listener2 dir,
                                  PropertiesFile propertiesFile,
                                  final UiServices uiServices) {
    File settingsRoot = dir.getSettingsRoot();

    uiServices.ensureDirectory(settingsRoot);
    Boolean isFirstRun = null;

    // A root that still is not a directory after ensureDirectory is created here; if that fails,
    // the program exits with -1.
    if (!settingsRoot.isDirectory()) {
      if (!settingsRoot.mkdirs()) {
        System.err.println("Could not find/create directory \"" + settingsRoot.getAbsolutePath() + "\"!");
        System.exit(-1);
      }

      isFirstRun = false;

      // Migration runs only for the default settings location, so its result becomes isFirstRun;
      // any other new root reports false.
      if (dir.isDefault()) {
        isFirstRun = migrateSettings(dir, settingsRoot, uiServices);
      }
    }

    propertiesFile.flush();
    propertiesFile.release();

    return isFirstRun;
  }

  private void logStartupInfo(Listener2 dir) {
    // Must run first, so the lines logged below already reach log.txt in the settings root.
    configureLoggingFile(dir, "/norterex/log4j.properties");

    final Logger2 log = LoggerFactory.getLogger("norterex.system");

    log.info(AppInfo.getTitle() + " version " + BuildInfo2.getInstance().getDetailedVersion());

    logRuntimeInfo();

    log.info("application root: " + dir.getAppRoot());
    log.info("defaults root   : " + dir.getDefaultsRoot());
    log.info("settings root   : " + dir.getSettingsRoot());
    log.info(".app directory  : " + dir.getDataDirectory());
  }

  /**
   * Installs the log forwarding and error handling; the bug report task runs asynchronously on the
   * SWT side with the shared executor.
   */
  private void configureLogging(File settingsRoot,
                                Config2 config) throws FileNotFoundException {
    SessionStore.installLogHandler(settingsRoot, new LogForwarder(this, LoggerFactory.getLogger("norterex.system")));
    SwtThreads.runAsync(new BugReportTask(this, config));

    ActionItem.setEncoding(Encodings.DEFAULT);

    final Logger2 log = LoggerFactory.getLogger("norterex.system");
    logEnvironment(log);

    ErrorHandlers.install();

    enableSshLogger();
  }

  private void enableSshLogger() {
    // Turns on the static logger of the SSH library and routes its output through SshDebugLogger.
    Logger.enabled = true;
    Logger.logger = new SshDebugLogger(this);
  }

  private void addLibraryRoots(Listener2 dir) {
    // macOS skips this step; elsewhere the app root, its lib and bin folders become library roots.
    if (Platform.isMac()) {
      return;
    }

    File appRoot = dir.getAppRoot();
    final LibraryRoots roots = LibraryRoots.getInstance();
    roots.addRoot(appRoot);
    roots.addRoot(new File(appRoot, "lib"));
    roots.addRoot(new File(appRoot, "bin"));

    // The source-tree library folder is added only when dev mode is not active.
    if (!DevMode.isActive()) {
      roots.addRoot(new File(appRoot, "src/base/components/file/lib"));
    }
  }

  /**
   * Checks the license state; if setup is needed it runs the setup tasks and exits with 1 when
   * they fail or the license still needs setup. It saves the settings, publishes the license
   * notices and returns the URL credentials for the license texts.
   */
  private LicenseTextSource setupLicense(Listener2 dir,
                                         LicenseStore licenseText,
                                         LicenseUpdater updater,
                                         final AppSettings settings,
                                         Config2 config,
                                         NotificationRegistry notifications, boolean[] newInstallation) {
    final Session2 session = settings.getSettings();
    final LicenseState licenseState = session.getLicenseState();

    final BuildInfo2 buildInfo = BuildInfo2.getInstance();
    final LicenseType licenseType = licenseText.checkLicense(licenseState, true);

    final UrlCredentials licenseCredentials = new UrlCredentials(licenseText);
    if (licenseType.needsSetup()) {
      // An unset license state marks a first setup; that decides below whether the welcome page is
      // offered.
      boolean firstSetup = licenseState.isUnset();

      final SessionTaskFactory taskFactory = new SessionTaskFactory(
          this,
          firstSetup,
          licenseText,
          dir,
          session,
          settings,
          licenseCredentials,
          config,
          buildInfo,
          licenseType,
          licenseState,
          updater);

      // The license is checked a second time only when the setup tasks succeeded, so a failed
      // setup exits without another check.
      if (!taskFactory.execute() || licenseText.checkLicense(licenseState, true).needsSetup()) {
        SwtThreads.disposeDisplay();
        System.exit(1);
      }

      // Evaluation builds never set the welcome-page flag; otherwise setup.showWelcomePage
      // decides, with true as the default.
      if (firstSetup && !BuildInfo2.getInstance().isEvaluation()) {
        newInstallation[0] = ConfigReader.getBoolean("setup.showWelcomePage", true);
      }
    }
    // Saves the settings now, so what the license setup changed is kept even if startup ends
    // early.
    settings.save();
    // What the session changed (repositories added, renamed or removed, those to reopen) is written
    // again once the windows are gone and the display is disposed.
    ShutdownHooks.add(settings::save);

    final License license = licenseText.getLicense();
    // Only the default shortcut scheme is switched; a scheme the user already chose is kept.
    if (license.prefersCustomScheme() && settings.getAccelerators().getMode() == ShortcutMode.DEFAULT_SCHEME) {
      settings.getAccelerators().setMode(ShortcutMode.CUSTOM_SCHEME);
    }

    checkLicense(license);
    checkLicenseNotices(license, licenseCredentials, notifications);
    checkVersionExpiry(license, licenseState, notifications);

    showLicenseInfo(buildInfo, licenseType, licenseCredentials, notifications);
    return licenseCredentials;
  }

  /**
   * Commercial and demo licenses are exempt. A build past its hard expiry shows a dialog that may
   * be ignored, because canIgnore is passed as true; a build past only the soft expiry gets a
   * "too-old" warning notice.
   */
  private void checkVersionExpiry(License license, LicenseState licenseState, NotificationRegistry notifications) {
    if (license.isCommercial() || LicenseState.isDemoLicense(licenseState, license)) {
      return;
    }

    final BuildInfo2 buildInfo = BuildInfo2.getInstance();
    if (buildInfo.isExpired(true)) {
      showExpiryDialog(
          "Version Expired",
          "This version of " + AppInfo.getTitle() + " has expired for non-commercial use.",
          "Please use the most recent version from www.vendor.example.",
          buildInfo.getDownloadUrl(),
          true);
    }
    else if (buildInfo.isExpired(false)) {
      notifications.publish(new LicenseDialogContent(this, "too-old", null, "Please install the most recent version of " + AppInfo.getTitle() + ".", NotificationKind.WARNING, null, false, buildInfo));
    }
  }

  /**
   * macOS only; it shows the welcome window with a shortcut dialog, owned by the shared SWT
   * context.
   */
  void showWelcomeWindow(final RepositoryApplication app, @NotNull final Display display) {
    if (!Platform.isMac()) {
      return;
    }

    final ActionContext owner = SwtThreads.getSharedData().getContext();
    final ShortcutDialog shortcutDialog = new ShortcutDialog(app.getListener(), owner);
    final WelcomeWindowAdapter adapter = new WelcomeWindowAdapter(this, app, owner, shortcutDialog);
    adapter.show(AppInfo.getTitle(),
                 app.getUpdateChecker(),
                 display);
  }

  /**
   * The tray nesting setting and the update checker's event bus set up the dialog; the callback
   * reopens the repositories.
   */
  void showUpdateDialog(final RepositoryApplication app) {
    final EventBus eventBus = app.getUpdateChecker();

    final UpdateDialogHandle dialog = UpdateDialogs.create(app.getAppContext().getSettings().getAppearanceSettings().isNestInTrayForRegularStartup(), eventBus, IconRegistry.getIconSizes(), null, app.createWindowAdapter());

    dialog.setTitle(AppInfo.getTitle() + " " + BuildInfo2.getInstance().getMajorVersion());
    dialog.setCallback(new ReopenRepositoriesTask(this, app));
  }

  private void checkBetaExpiry() {
    // null means there is no beta expiry to report; otherwise the value is passed on as canIgnore,
    // so false makes the dialog end the process.
    final Boolean isExpired = BuildInfo2.getInstance().getExpiryStatus();
    if (isExpired == null) {
      return;
    }

    showExpiryDialog(
        "Beta Version Expired",
        "This beta version expired.",
        "Please download and install a new one or a release version.",
        "http://www.vendor.example/norterex/early-access",
        isExpired);
  }

  /**
   * Tries the update checker's build info first, then this build's; the first tryRun that returns
   * true ends here. Only when both return false is an update check scheduled and the task run
   * directly.
   */
  private void showUpdateDialogOrNot(@NotNull final RepositoryApplication app,
                                     @NotNull final Runnable otherTask,
                                     final Boolean showUpdaterLog,
                                     @NotNull final ActionContext owner) {
    final UpdateHelper helper = new UpdateHelper(app.getConfig());
    if (helper.tryRun(app.getUpdateChecker().getBuildInfo(), otherTask, owner)) {
      return;
    }
    if (helper.tryRun(BuildInfo2.getInstance(), otherTask, owner)) {
      return;
    }

    app.scheduleUpdateCheck(showUpdaterLog);
    otherTask.run();
  }

  private void showExpiryDialog(String title,
                                String message1,
                                String message2,
                                String url,
                                boolean canIgnore) {

    // One-element array that the dialog sets when the user chooses to ignore.
    final boolean[] ignore = new boolean[1];

    final SshDialogFactory dialog = new SshDialogFactory(this, title, message1, url, canIgnore,
                                                         message2, ignore);
    dialog.ask();

    // The user's choice counts only when canIgnore is true; in every other case the display is
    // disposed and the process exits with -1.
    final boolean isIgnore = canIgnore && ignore[0];
    if (isIgnore) {
      return;
    }

    SwtThreads.disposeDisplay();
    System.exit(-1);
  }

  private void configureJgit() {
    final WindowCacheConfig jgitCache = new WindowCacheConfig();
    // Sets the 200 MiB default first so the fallback below can read it back, e.g. 209715200 /
    // 1048576 = 200.
    jgitCache.setStreamFileThreshold(200 * 1024 * 1024);
    // Three keys are tried in order, the first one set wins, and each takes values from 0 up in
    // MiB; e.g. a value of 50 gives 50 * 1024 * 1024 = 52428800 bytes.
    final int streamFileThresholdMib = ConfigReader.getInt(
        "core.jgit.streamFileThreshold",
        0,
        Integer.MAX_VALUE,

        ConfigReader.getInt(
            "core.jgit.streamFileTreshold",
            0,
            Integer.MAX_VALUE,

            ConfigReader.getInt(
                "core.jgit.stream-file-treshold",
                0,
                Integer.MAX_VALUE,

                jgitCache.getStreamFileThreshold() / (1024 * 1024))));
    jgitCache.setStreamFileThreshold(streamFileThresholdMib * 1024 * 1024);

    if (!DevMode.isActive()) {
      // The system property is set before the cache config is installed, and only when dev mode is
      // off.
      System.setProperty("jgit.debugOpenPacks", "true");
    }
    jgitCache.install();

    // Two keys, the first one set wins; the default limit is 1,000,000.
    final int sizeLimit = ConfigReader.getInt(
        "core.jgit.similarityFileSizeLimit",
        0,
        Integer.MAX_VALUE,
        ConfigReader.getInt(
            "core.jgit.similarity-file-size-limit",
            0,
            Integer.MAX_VALUE,
            1000 * 1000));
    RenameDetection.setFileSizeLimit(sizeLimit);
  }

  private void initCredentials() {
    CoreLogging.setLogger(SystemLogger.getLogger());
  }

  private void loadUserIdentity(final AppSettings settings, final Config2 config) {
    // The email from the user's Git config is tried first; if it is missing or fails to load, the
    // Mercurial ui.username is tried.
    final Logger2 trace = LoggerFactory.getLogger("norterex.startup");

    try {
      final String channel = LocalRepository2.loadUserConfig(GitExecutor.detectFileSystem(settings.getSettings().getGitSettings().getGitExe())).getString("user", null, "email");
      if (channel != null) {
        AppInfo.setChannel(channel);
        return;
      }
    }
    catch (IOException | ConfigInvalidException e) {
      trace.error("error loading user config", e);
    }

    final File hgCommand = settings.getSettings().getHgSettings().getExe();
    if (hgCommand != null) {
      final HgExecutor executor = new HgExecutor(hgCommand, config);

      try {
        Config3 hgConfig = executor.getConfig((File) null);
        final String username = hgConfig.get("ui", "username");
        if (username != null) {
          final int start = username.indexOf('<');
          final int end = username.indexOf('>');
          if (start >= 0 && end >= 0 && username.lastIndexOf('<') == start && username.lastIndexOf('>') == end && start <= end) {
            final String email = Strings.unescape(username.substring(start + 1, end));
            if (email != null) {
              AppInfo.setChannel(email);
            }
          }
        }
      }
      catch (ProcessException e) {
        trace.error(e.getMessage(), e);
      }
    }
  }

  @SneakyThrows
  private void configureSvn(Listener2 dir) throws FileNotFoundException {
    final boolean useConnectionLogging = ConfigReader.getBoolean(
        "defaultConnectionLogging",
        ConfigReader.getBoolean("default-connection-logging",
                                BuildInfo2.getInstance().isEvaluation()));

    final Logger2 log = LoggerFactory.getLogger("norterex.svn");
    // FileOutputStream without append starts connection.log afresh on each start.
    final PrintStream printStream = useConnectionLogging
                                      ? new PrintStream(new FileOutputStream(new File(dir.getSettingsRoot(), "connection.log")))
                                      : null;
    LogSink.install(new SvnLogger(this, log), printStream);
    if (printStream != null) {
      // The stream is registered with the application through add, and flushed at once.
      add(new LogStream(printStream, Encodings.DEFAULT));
      printStream.flush();
    }

    // An explicit svnkit.http.methods setting is left untouched; only a missing one gets this
    // default list.
    if (ConfigReader.getValue("svnkit.http.methods") == null) {
      System.setProperty("svnkit.http.methods", "Basic,NTLM,Digest,Negotiate");
    }

    if (!ConfigReader.getBoolean("debug.svn.skipCloneGeneratedFileCheck", false)) {
      SvnSupport.checkGeneratedFiles();
    }

    IHTTPConnectionFactory connectionFactory = IHTTPConnectionFactory.DEFAULT;
    // The default HTTP connection factory is wrapped and installed for DAV repositories.
    connectionFactory = new SvnConnectionFactory(this, connectionFactory);

    DAVRepositoryFactory.setup(connectionFactory);

    // The default threshold is 128 * 1024 = 131072; the configured value must be at least 0.
    SvnThreshold.setSizeThreshold(ConfigReader.getInt("svn.gitAttributesSizeThreshold", 0, Integer.MAX_VALUE, 128 * 1024));
    // Combines the displayed version and the build time in milliseconds, e.g. "1.0-1700000000000".
    EolConverter.setVersion(BuildInfo2.getInstance().getDisplayedVersion() + "-" + BuildInfo2.getInstance().getBuildDate().getTime());
  }

  private void configureSslVerification() {
    // Certificate verification is turned off only when http.ssl.noVerify is true; it is off by
    // default.
    if (ConfigReader.getBoolean("http.ssl.noVerify", false)) {
      SslConfigurer.disableVerification();
    }
  }

  private void configureSshLogging(Listener2 dir) throws FileNotFoundException {
    // Without the key, SSH logging is on for evaluation builds and whenever dev mode is off;
    // git-ssh.log is started afresh on each start.
    final PrintStream sshOut = ConfigReader.getBoolean("defaultConnectionLogging",
                                                       BuildInfo2.getInstance().isEvaluation() || !DevMode.isActive())
                                 ? new PrintStream(new FileOutputStream(new File(dir.getSettingsRoot(), "git-ssh.log")))
                                 : null;
    SshLogging.setLogStream(sshOut);
    if (sshOut != null) {
      add(new LogStream(sshOut, Encodings.DEFAULT));
      sshOut.flush();
    }
  }

  private void configureIoSettings() {
    // File caching is turned off in dev mode.
    final boolean cacheEnabled = !DevMode.isActive();
    FileCaching.setEnabled(cacheEnabled);
  }

  private boolean migrateSettings(Listener2 dir,
                                  File settingsDir,
                                  UiServices uiServices) {
    // copySettingsFile never overwrites, so a file copied here from the install defaults is kept
    // even when a previous version folder has one of the same name.
    copyDefaultSettingsFile("accelerators.xml", dir);
    copyDefaultSettingsFile("credentials.xml", dir);
    copyDefaultSettingsFile("hostingProviders.xml", dir);
    copyDefaultSettingsFile("repositories.xml", dir);
    copyDefaultSettingsFile("settings.xml", dir);
    copyDefaultSettingsFile("tools.xml", dir);
    copyDefaultSettingsFile("ui-config.xml", dir);
    copyDefaultSettingsFile("ui-settings.xml", dir);

    // Version folders are tried newest first, and the first existing one wins. Only 6.5 and 6 also
    // bring norterex.properties along.
    return
        migrateVersionDir(new File(appDirectory, "6.5"), settingsDir, true, uiServices)
            || migrateVersionDir(new File(appDirectory, "6"), settingsDir, true, uiServices)
            || migrateVersionDir(new File(appDirectory, "5"), settingsDir, false, uiServices)
            || migrateVersionDir(new File(appDirectory, "4.6"), settingsDir, false, uiServices)
            || migrateVersionDir(new File(appDirectory, "4.5"), settingsDir, false, uiServices)
            || migrateVersionDir(new File(appDirectory, "4"), settingsDir, false, uiServices)
            || migrateVersionDir(new File(appDirectory, "3"), settingsDir, false, uiServices);
  }

  /**
   * Returns false when the folder is missing. Otherwise it copies every listed file that is absent
   * from the target, migrates the license and returns true, even when single copies failed.
   */
  private boolean migrateVersionDir(File previousDir,
                                    File settingsDir,
                                    boolean hasLicense,
                                    UiServices uiServices) {
    if (!previousDir.isDirectory()) {
      return false;
    }

    // Copied for every version folder; norterex.properties is copied only when hasLicense is set.
    copySettingsFile("passwords", previousDir, settingsDir);
    if (hasLicense) {
      copySettingsFile("norterex.properties", previousDir, settingsDir);
    }
    copySettingsFile("accelerators.xml", previousDir, settingsDir);
    copySettingsFile("credentials.xml", previousDir, settingsDir);
    copySettingsFile("hostingProviders.xml", previousDir, settingsDir);
    copySettingsFile("projects.xml", previousDir, settingsDir);
    copySettingsFile("repositories.xml", previousDir, settingsDir);
    copySettingsFile("repository-cache.xml", previousDir, settingsDir);
    copySettingsFile("settings.xml", previousDir, settingsDir);
    copySettingsFile("tools.xml", previousDir, settingsDir);
    copySettingsFile("ui-config.xml", previousDir, settingsDir);
    copySettingsFile("ui-settings.xml", previousDir, settingsDir);

    migrateLicense(previousDir, uiServices);

    return true;
  }

  /**
   * Migrates the license from the previous version folder; IO and format errors are swallowed, so
   * migration never fails on a bad license file.
   */
  private void migrateLicense(File previousDir, UiServices uiServices) {
    try {
      File license = new File(previousDir, "license");
      if (uiServices.isPresent(license)) {
        uiServices.migrate(license);
      }
    }
    catch (IOException | LicenseFormatException ignored) {
    }
  }

  private void registerCallbacks(AppSettings settings,
                                 NotificationRegistry notifications,
                                 final Config2 config) {
    final Session2 session = settings.getSettings();
    // Temp directory cleaning runs on the background executor.
    config.execute(new TempDirCleaner(this, session, config, notifications, settings));
  }

  /**
   * Maps ${norterex.install}, ${norterex.settings}, ${norterex.app} and "~" to folders; the app
   * mapping is added only when the data directory is not null.
   */
  private static FilePathMapper createVariables(Listener2 dir) {
    final TildeFilePathMapper env = new TildeFilePathMapper();
    env.addMapping("${norterex.install}", dir.getAppRoot());
    env.addMapping("${norterex.settings}", dir.getSettingsRoot());

    final File appDirectory = dir.getDataDirectory();
    if (appDirectory != null) {
      env.addMapping("${norterex.app}", appDirectory);
    }

    env.addMapping("~", ConfigReader.homeDirectory);
    return env;
  }

  /**
   * Copies each repository's configured merge type into that repository's own Git config;
   * repositories without one are skipped.
   */
  private static void convertRootSettings(final ProjectSettingsStore settings,
                                          final GitSettings gitSettings,
                                          final Logger2 logger) {
    // The file system is detected once from the configured Git executable and reused for every
    // repository.
    final org.eclipse.jgit.util.FS fs = GitExecutor.detectFileSystem(gitSettings.getGitExe());

    for (FileSetHolder entry : settings.getEntries()) {
      // Only persistent repository entries carry repository folders to convert.
      if (!(entry instanceof PersistentRepositoryState)) {
        continue;
      }

      for (File repositoryDir : entry.getFiles()) {
        final PullMode pushMode = settings.getGitRootSettings().getRoot(repositoryDir).getPull().getMergeType();

        if (pushMode == null) {
          continue;
        }

        try {
          final GitConfig config = GitConfig.forRepository(repositoryDir, fs);
          config.setDefaultMergeType(pushMode);
          logger.info("Converting root settings for " + repositoryDir + " to .git/norterex.config");
          config.save(false);
        }
        catch (ProcessException e) {
          // A failing repository is logged as a warning and the loop goes on with the next one.
          logger.warn(e.getMessage());
        }
      }
    }
  }

  private static void logEnvironment(Logger2 log) {
    EnvironmentLogger.logSystemProperties(log, LogLevels.DEFAULT_ENCODING);
    log.info("Environment variables:");
    EnvironmentLogger.logEnvironmentVariables(log, LogLevels.DEFAULT_ENCODING);
    EnvironmentLogger.logClassPath(NorteRexLauncher.class.getClassLoader(), log, LogLevels.DEFAULT_ENCODING);

    // Integer division by 1048576 gives whole MiB, e.g. 4294967296 bytes is logged as "4096m".
    log.info("Max memory: " + (Runtime.getRuntime().maxMemory() / (1024 * 1024)) + "m");
    log.info("Max processors: " + Runtime.getRuntime().availableProcessors());
  }

  /**
   * Queues a TempDirWiper for the given repositories on the shared executor.
   */
  static void registerListenerFor(final List repositories, final Config2 config, final Session2 session) {
    config.execute(new TempDirWiper(repositories, session));
  }

  /**
   * Sets up what the program needs before its display opens: the process-wide temp directory,
   * whose path the temp dir cleaner keeps for the next start, and the settings root.
   */
  private static void prepareEnvironment(@NotNull Listener2 dir, @NotNull Logger2 log) {
    TempDirectory.init(log);

    final File settingsRoot = dir.getSettingsRoot();
    // A failure only logs a warning; the display is still created after it.
    if (!settingsRoot.isDirectory() && !settingsRoot.mkdirs()) {
      log.warn("could not create settings root " + settingsRoot);
    }
  }

  /**
   * SWT unpacks its native libraries below the settings root unless swt.library.path is set.
   * Handle statistics are logged under the given logger name only when logHandles is set. A display
   * that can't be opened, e.g. without a graphical session, is logged and printed, and with
   * exitOnFailure the program ends with status 1.
   */
  @NotNull
  private static Display createDisplay(@NotNull Listener2 dir,
                                       @NotNull String handleLoggerName,
                                       boolean logHandles,
                                       boolean exitOnFailure,
                                       @NotNull Logger2 log) {
    // An explicitly set swt.library.path is kept.
    if (System.getProperty("swt.library.path") == null) {
      final File swtDir = new File(dir.getSettingsRoot(), "swt");
      // SWT unpacks its native libraries into this folder only when it exists.
      swtDir.mkdirs();
      System.setProperty("swt.library.path", swtDir.getAbsolutePath());
    }

    try {
      return SwtThreads.createDisplay(AppInfo.getTitle(), logHandles ? handleLoggerName : null);
    }
    catch (SWTError | UnsatisfiedLinkError e) {
      log.fatal("could not create display", e);
      System.err.println(AppInfo.getTitle() + " could not open its display: " + e.getMessage());
      if (exitOnFailure) {
        System.exit(1);
      }
      // Without exitOnFailure the error goes back to the caller.
      throw e;
    }
  }

  /**
   * Gives the display the version of this build, which macOS shows in the application menu's About
   * entry; the display took the application's name when it was created.
   */
  private static void initApplication() {
    Display.setAppVersion(BuildInfo2.getInstance().getDisplayedVersion());
  }

  /**
   * Exceptions and errors thrown by event handlers, also inside the event loops of modal dialogs,
   * are handled instead of ending that loop. The display's monitors are logged.
   */
  private static void configureDisplay(@NotNull Display display, @NotNull Logger2 log) {
    // Both runtime exceptions and errors go to ExceptionHandler.handle.
    display.setRuntimeExceptionHandler(ExceptionHandler::handle);
    display.setErrorHandler(ExceptionHandler::handle);

    log.info("display DPI: " + display.getDPI() + ", monitors: " + display.getMonitors().length
             + ", primary bounds: " + display.getPrimaryMonitor().getBounds());
  }

  /**
   * JNA unpacks its native library below the settings root, and prefers the library it ships with
   * over one installed on the system.
   */
  private static void setupJna(@NotNull File settingsRoot, @NotNull Logger2 log) {
    final File jnaDir = new File(settingsRoot, "jna");
    // When the folder cannot be made, no JNA property is set, and JNA keeps its own defaults.
    if (!jnaDir.isDirectory() && !jnaDir.mkdirs()) {
      log.warn("could not create JNA directory " + jnaDir);
      return;
    }

    System.setProperty("jna.tmpdir", jnaDir.getAbsolutePath());
    // Without jna.nosys, JNA would look for a system-installed library first.
    System.setProperty("jna.nosys", "true");
    log.info("JNA directory: " + jnaDir);
  }

  /**
   * Tells the user about each settings file that failed to load and was replaced by defaults.
   */
  private static void registerNotifications(@NotNull NotificationRegistry notifications, @NotNull Set failedFiles) {
    for (Object file : failedFiles) {
      // The notice id contains the file, so each failed file gets its own notice.
      notifications.publish(new LinkNotice("settings-not-loaded-" + file,
                                           "Settings file " + file + " could not be loaded.",
                                           "Its settings have been reset to the defaults. The log file tells why it failed.",
                                           NotificationKind.WARNING, null, null));
    }
  }

  /**
   * log4j is set up from the given class path resource and writes to log.txt in the settings root.
   */
  private static void configureLoggingFile(@NotNull Listener2 dir, @NotNull String resource) {
    // The property is set before the backend loads, so the properties file can name the log file
    // through it.
    System.setProperty("log4j.file", new File(dir.getSettingsRoot(), "log.txt").getAbsolutePath());
    final URL url = ClassUtil.getResource(NorteRexLauncher.class, resource);
    // A missing resource installs NullLogBackend instead.
    LoggerFactory.setBackend(url != null ? PropertiesLogBackend.fromUrl(url) : new NullLogBackend());
  }

  private static void logRuntimeInfo() {
    final Logger2 log = LoggerFactory.getLogger("norterex.system");
    log.info("Java " + JavaInfo.getVersion() + " (" + System.getProperty("java.vendor") + ", " + System.getProperty("java.home") + ")");
    log.info("OS " + ConfigReader.osName + " " + ConfigReader.osVersion + " (" + System.getProperty("os.arch") + ")");
    log.info("SWT " + org.eclipse.swt.SWT.getPlatform() + " " + org.eclipse.swt.SWT.getVersion());
  }

  /**
   * Logs the license in force: its licensee, edition, users and free update period.
   */
  private static void checkLicense(@NotNull License license) {
    final Logger2 log = LoggerFactory.getLogger("norterex.license");
    // Unregistered licenses log only one line.
    if (!license.isRegistered()) {
      log.info("No registered license in force.");
      return;
    }

    final Date validUntil = license.getValidUntil();
    log.info("Licensed to " + license.getLicensee(true) + ", edition " + license.getEdition() + ", "
             + license.getUserCount() + " user(s)"
             + (validUntil != null ? ", free updates until " + UiServices.dateFormat.format(validUntil) : ""));
  }

  /**
   * A registered license whose free update period ends within the next 30 days gets a notice that
   * links to the update purchase.
   */
  private static void checkLicenseNotices(@NotNull License license,
                                          @NotNull UrlCredentials credentials,
                                          @NotNull NotificationRegistry notifications) {
    final Date validUntil = license.getValidUntil();
    if (!license.isRegistered() || license.isEvaluation() || validUntil == null) {
      return;
    }

    final long now = System.currentTimeMillis();
    // Past dates and dates more than 30 days ahead are skipped; the long literal keeps 30 *
    // 86400000 = 2592000000 above the int limit of 2147483647.
    if (validUntil.getTime() < now || validUntil.getTime() > now + 30L * 24 * 60 * 60 * 1000) {
      return;
    }

    // The id contains the end date, so a new end date gets a new notice.
    notifications.publish(new LinkNotice("free-updates-end-" + UiServices.dateFormat.format(validUntil),
                                         "Free updates end on " + UiServices.dateFormat.format(validUntil) + ".",
                                         "Versions released after that date need an update of your license.",
                                         NotificationKind.INFO,
                                         credentials.getName(),
                                         credentials.getText("updateReminder", null)));
  }

  /**
   * Non-commercial use gets a notice that links to the license purchase; the log tells the license
   * type of this build.
   */
  private static void showLicenseInfo(@NotNull BuildInfo2 buildInfo,
                                      @NotNull LicenseType licenseType,
                                      @NotNull UrlCredentials credentials,
                                      @NotNull NotificationRegistry notifications) {
    LoggerFactory.getLogger("norterex.license").info("License check of " + buildInfo.getDisplayedVersion() + ": " + licenseType);

    // Only a build with license type NONE and no license credentials gets the notice.
    if (licenseType == LicenseType.NONE && !credentials.hasCredentials()) {
      // The id contains the major version, so each major version can show the notice again.
      notifications.publish(new LinkNotice("non-commercial-" + buildInfo.getMajorVersion(),
                                           AppInfo.getTitle() + " runs for non-commercial use.",
                                           "For commercial use a license is needed.",
                                           NotificationKind.INFO,
                                           credentials.getName(),
                                           credentials.getText("nonCommercial", null)));
    }
  }

  /**
   * Copies a settings file that the install provides in its "default" folder into a new settings
   * root.
   */
  private static void copyDefaultSettingsFile(@NotNull String name, @NotNull Listener2 dir) {
    copySettingsFile(name, new File(dir.getAppRoot(), "default"), dir.getSettingsRoot());
  }

  /**
   * Copies the named file from the source into the target folder, unless it is missing there or
   * the target already has one.
   */
  private static void copySettingsFile(@NotNull String name, @NotNull File sourceDir, @NotNull File targetDir) {
    final File source = new File(sourceDir, name);
    final File target = new File(targetDir, name);
    // A missing source file or an existing target leaves the target as it is.
    if (!source.isFile() || target.exists()) {
      return;
    }

    try {
      Files.copy(source.toPath(), target.toPath());
    }
    catch (IOException e) {
      // A failed copy is only printed, so the migration goes on with the next file.
      System.err.println("Could not copy " + source.getAbsolutePath() + " to " + target.getAbsolutePath() + ": " + e.getMessage());
    }
  }

  /**
   * A notice of the start with a text and, where a link is given, a link that opens in the browser.
   */
  private static final class LinkNotice extends Notification {
    /**
     * Text shown under the description; linkLabel and url form the link, and a null url shows no
     * link.
     */
    private final String text;
    private final String linkLabel;
    private final String url;

    LinkNotice(@NotNull String kind, @NotNull String description, @NotNull String text, @NotNull NotificationKind source,
               String linkLabel, String url) {
      // The notice id, the description and the kind go to the base class.
      super(kind, null, description, source, null, false);
      this.text = text;
      this.linkLabel = linkLabel;
      this.url = url;
    }

    @Override
    public void createView(@NotNull MarkdownWriter writer) {
      writer.write(getDescription());
      writer.newLines(1);
      writer.write(text);
      if (url != null) {
        writer.newLines(2);
        writer.writeLink(linkLabel, url);
      }
    }

    @Override
    public void setMessage(@NotNull String link) {
      BrowserLauncher.open(link);
    }
  }
}
