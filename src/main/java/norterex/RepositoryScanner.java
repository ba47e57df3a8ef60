/*
 * Tracks repositories and their roots, and runs per-root checks that publish configuration
 * warnings. Repository events arrive through the added, updated and removed callbacks, and through
 * ScanEventListener, whose fireProgress calls updateRoots. updateRoots compares a repository's
 * current roots with submoduleIndex. It schedules tasks for new valid roots (locking, cleanup, and
 * the configuration, SVN and hosting-provider checks) and unschedules roots that are gone, which
 * also withdraws the notifications indexed for that root in repositoryIndex. The shown code reads
 * and writes submoduleIndex and repositoryIndex only while holding the scanner's monitor.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.CoreConfig.AutoCRLF;
import org.eclipse.jgit.util.FS;

final class RepositoryScanner implements TreeStatusListener
{
	static final Logger2 log = LoggerFactory.getLogger("norterex.project.ui");

	/**
	 * Names of hosting providers already suggested by checkHostingProviders. Because the set is
	 * static, once a provider has been suggested, later calls from any scanner skip it.
	 */
	private static final Set notifiedProviders = new HashSet();
	private final CompositeListener repositoryEvents;
	private final RefreshManager taskScheduler;
	private final RepoAccessor repositoryCleaner;
	private final GcProvider settingsStore;
	private final CommandSetMarker sessionContext;
	private final RepositoryOpener repositoryFactory;
	private final PanelSupplier settingsProvider;
	private final TriggerManager workspaceRegistry;
	private final RepositoryRootLocks lockManager;
	private final TaskOwner taskOwner;
	/**
	 * Maps a repository's file to the root directories that currently have scheduled tasks.
	 * scheduleRootTasks and updateRoots fill it; updateRoots and unscheduleRootTasks empty it,
	 * always under synchronized(this).
	 */
	private final UserIndex submoduleIndex;
	/**
	 * Notifications held per root directory. unscheduleRootTasks and shutdown walk it to remove
	 * each notification from problemReporter.
	 */
	final UserIndex repositoryIndex;
	final MessageHost problemReporter;
	private final NotificationHandle notificationSource;
	private final HostingProviderRegistry hostingProviders;
	private final CategoryHandler integrationSettings;
	private final ActionContext integrationContext;
	private final LockingRepositoryProvider environment;
	private final ExecutorProvider repositoryOptions;
	/**
	 * Built in the constructor from repositoryOptions, problemReporter and listener.
	 * scheduleRootTasks hands it each valid root directory.
	 */
	private final RefreshPerformanceChecker rootWatcher;

	public RepositoryScanner(final CompositeListener repositoryEvents, TriggerManager workspaceRegistry, RefreshManager taskScheduler, RepoAccessor repositoryCleaner, GcProvider settingsStore, CommandSetMarker sessionContext, RepositoryOpener repositoryFactory, PanelSupplier settingsProvider, RepositoryRootLocks lockManager, TaskOwner taskOwner, MessageHost problemReporter, NotificationHandle notificationSource, LockingRepositoryProvider environment, ExecutorProvider repositoryOptions, Listener2 listener, HostingProviderRegistry hostingProviders, CategoryHandler integrationSettings, ActionContext integrationContext)
	{
		// Only parameters 10 to 16 are null-checked. The number in each message is the zero-based
		// parameter position, so "10" means problemReporter and "16" means integrationSettings.
		if (problemReporter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
		} else if (notificationSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
		} else if (environment == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "12"));
		} else if (repositoryOptions == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "13"));
		} else if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "14"));
		} else if (hostingProviders == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "15"));
		} else if (integrationSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "16"));
		} else {
			this.submoduleIndex = UserIndex.create();
			this.repositoryIndex = UserIndex.create();
			this.repositoryEvents = repositoryEvents;
			this.taskScheduler = taskScheduler;
			this.repositoryCleaner = repositoryCleaner;
			this.settingsStore = settingsStore;
			this.sessionContext = sessionContext;
			this.repositoryFactory = repositoryFactory;
			this.workspaceRegistry = workspaceRegistry;
			this.settingsProvider = settingsProvider;
			this.lockManager = lockManager;
			this.taskOwner = taskOwner;
			this.problemReporter = problemReporter;
			this.notificationSource = notificationSource;
			this.hostingProviders = hostingProviders;
			this.integrationSettings = integrationSettings;
			this.integrationContext = integrationContext;
			this.environment = environment;
			this.repositoryOptions = repositoryOptions;
			this.rootWatcher = new RefreshPerformanceChecker(repositoryOptions, problemReporter, listener);
			// Registered after every field is assigned, because its fireProgress calls straight
			// back into updateRoots, which uses them.
			repositoryEvents.addListener(new ScanEventListener(this));
		}
	}

	public RepositoryRefresher openRepository(File file)
	{
		// Fails with IllegalStateException instead of returning null, so createFor never hands on
		// a null repository.
		RepositoryRefresher repository = RepositoryRefresher.create(file, this.environment, this.repositoryOptions);
		if (repository == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return repository;
		}
	}

	public void addRepository(RepositoryRefresher repository)
	{
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.repositoryEvents.fireChanged(repository);
			this.repositoryEvents.acceptVisitor(repository);
			// The target is registered before fireProgress. If that event reaches
			// ScanEventListener and so updateRoots, hasTarget already holds there, and updateRoots
			// does not call addRepository a second time.
			this.workspaceRegistry.addTarget(repository);
			// The add itself ends here: the operation tracker counts each change until its end.
			this.repositoryEvents.fireProgress(repository, EventContext.DEFAULT);
			// Passes an empty path list and a null callback. scanRepository, by contrast, asks for
			// the full tree from FilePath.ROOT with a RootScanTask.
			this.taskScheduler.refreshWith(repository, Collections.emptyList(), true, true, false, (RefreshCallback)null);
		}
	}

	public void removeRepository(RepositoryRefresher repository)
	{
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// The visitor, the registry target and the scheduled refreshes are dropped first. Then
			// each root the repository reports now has its lock, cleaner hold and notifications
			// released.
			this.repositoryEvents.acceptSecondVisitor(repository);
			this.workspaceRegistry.removeTarget(repository);
			this.taskScheduler.removeTasksFor(repository);
			Set roots = repository.getRepositories();
			Iterator iterator = roots.iterator();

			while (iterator.hasNext()) {
				Repository3 root = (Repository3)iterator.next();
				this.unscheduleRootTasks(repository, root.getFile());
			}

		}
	}

	public void scanRepository(RepositoryRefresher repository)
	{
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			RepositoryScanner.log.info("Starting to scan " + repository.getFile());
			// Requests a full-detail refresh from FilePath.ROOT, with a RootScanTask bound to this
			// scanner and repository as the refresh callback.
			this.taskScheduler.refreshWith(repository, Collections.singletonList(new PathState(FilePath.ROOT, Detail.FULL)), false, true, false, new RootScanTask(this, repository));
		}
	}

	public void shutdown()
	{
		// Locks, the cleaner and the scheduler are stopped first. The notifications of every
		// indexed root are then withdrawn with the flag false.
		this.lockManager.cancelAll(this.taskOwner);
		this.repositoryCleaner.close();
		this.taskScheduler.cancel();
		// The index is walked under the same monitor that unscheduleRootTasks and updateRoots use.
		synchronized(this) {
			Iterator fileIterator = this.repositoryIndex.keys().iterator();

			while(fileIterator.hasNext()) {
				File file = (File)fileIterator.next();
				Iterator notificationIterator = this.repositoryIndex.get(file).iterator();

				while(notificationIterator.hasNext()) {
					Notification v = (Notification)notificationIterator.next();
					this.problemReporter.remove(v, false);
				}
			}

		}
	}

	final void updateRoots(RepositoryRefresher repository)
	{
		Set<File> paths;
		File file = repository.getFile();
		synchronized(this) {
			// The copy holds the roots that were scheduled before this call. Clearing the entry
			// means only roots still present get put back.
			paths = new HashSet<>(this.submoduleIndex.get(file));
			this.submoduleIndex.remove(file);
		}
		for (Repository3 root : (Set<Repository3>) repository.getRepositories()) {
			// Roots without a tracked item for their context are skipped. If they were scheduled
			// before, they stay in paths and are unscheduled below.
			if ((TrackedItem)repository.get(root.getContext()) == null) {
				continue;
			}
			File directory = root.getFile();
			// A root not found in paths is new and goes to scheduleRootTasks; a root found there
			// keeps its tasks and is only re-recorded. Example: previously {A, B}, now roots A and
			// C with tracked items gives A re-recorded, C scheduled, and B left in paths and
			// unscheduled.
			if (!paths.remove(directory)) {
				this.scheduleRootTasks(repository, root);
				continue;
			}
			synchronized(this) {
				this.submoduleIndex.put(file, directory);
			}
		}

		// whatever is left belongs to roots that are gone
		for (File removedDirectory : paths) {
			unscheduleRootTasks(repository, removedDirectory);
		}
		// A repository scanned for the first time is added now, as the tree that opened it expects:
		// its triggers and refreshes work on the scanned root; the window's listeners, registered
		// only now, get the finished scan as they get each later one (the add's end, which the
		// project state's save takes, filling the tracking state the Outgoing list reads).
		if (!this.workspaceRegistry.hasTarget(repository)) {
			this.addRepository(repository);
			// the scan ran before the window listened: it gets the submodules and files by a refresh
			this.taskScheduler.refreshWith(repository, Collections.singletonList(new PathState(FilePath.ROOT, Detail.FULL)), false, true, false, (RefreshCallback)null);
		}
	}

	private void scheduleRootTasks(final RepositoryRefresher repository, final Repository3 root)
	{
		File file = repository.getFile();
		// Only VALID roots get tasks. An invalid root is not recorded in submoduleIndex, so the
		// next updateRoots treats it as new again.
		if (root.getValidity() != RepositoryValidity.VALID) {
			return;
		} else {
			RepositoryScanner.log.debug("Scheduling root-related tasks for " + root.getFile() + ".");
			File rootFile = root.getFile();
			synchronized(this) {
				this.submoduleIndex.put(file, rootFile);
			}
			this.lockManager.lock(rootFile, this.taskOwner);
			// checkRootConfiguration, checkSvnRepository and checkHostingProviders publish through
			// this per-root listener instead of directly through problemReporter. rootWatcher
			// still uses the problemReporter it was built with.
			AdminDirListener adminDirListener = new AdminDirListener(this, rootFile);
			CleanupChecker.cleanupIfNeeded(root, this.sessionContext, this.lockManager, adminDirListener, this.notificationSource, this.repositoryFactory, this.settingsStore);
			checkRootConfiguration(root, this.settingsProvider, adminDirListener, this.notificationSource);
			// TaskProblemSink, made from taskOwner and integrationContext, is the parent window
			// that a git-svn warning receives.
			checkSvnRepository(this.repositoryFactory, root, this.repositoryCleaner, adminDirListener, this.notificationSource, this.sessionContext, new TaskProblemSink(this.taskOwner, this.integrationContext));
			this.rootWatcher.checkRepository(rootFile);
			checkHostingProviders(root, adminDirListener, this.notificationSource, this.hostingProviders, this.integrationSettings, this.integrationContext);
		}
	}

	private void unscheduleRootTasks(RepositoryRefresher repository, File file)
	{
		RepositoryScanner.log.debug("Unscheduling root-related tasks for " + file + ".");
		// Reverses scheduleRootTasks for one root directory: the cleaner's hold is released and
		// the lock is returned for the same task owner.
		this.repositoryCleaner.release(file);
		this.lockManager.unlock(file, this.taskOwner);
		synchronized(this) {
			// Removes only this root's mapping, so other roots of the same repository stay
			// scheduled. The notifications indexed under the root are then withdrawn with the flag
			// false.
			this.submoduleIndex.remove(repository.getFile(), file);
			Iterator notifications = this.repositoryIndex.get(file).iterator();

			while(notifications.hasNext()) {
				Notification v = (Notification)notifications.next();
				this.problemReporter.remove(v, false);
			}

		}
	}

	private static void checkRootConfiguration(Repository3 root, PanelSupplier settingsProvider, MessageHost problemReporter, NotificationHandle notificationSource)
	{
		// The admin-area placement check runs only on Windows; the submodule check runs on every
		// platform.
		if (Platform.isWindows()) {
			checkConfigurationProblem(root, problemReporter, notificationSource);
		}
		checkSubmoduleConsistency(root, settingsProvider, problemReporter, notificationSource);
	}

	private static void checkConfigurationProblem(Repository3 root, MessageHost problemReporter, NotificationHandle notificationSource)
	{
		File adminDir = LocalRepository2.findAdminDir(root.getFile());
		if (adminDir == null) {
			return;
		} else {
			File gitDir = root.getFile();
			File relativePath = FileUtil.relativize(gitDir, adminDir);
			// Both warnings of this method share one key, derived from the root directory.
			String key = "repository-git-configuration-problem-" + PathUtils.toKey(gitDir, false);
			FilePath reference = root.resolveRef(FilePath.ROOT);
			// Example: a root reference gives "The repository has a problematic configuration."; a
			// nested one gives "The repository at <path> has ...".
			String start = reference.isRoot()?"The repository":"The repository at " + formatPath(reference);
			// When relativize finds no relative path from the root directory to the admin dir, the
			// outside-repository warning is published and the second test is not made.
			if (relativePath == null) {
				problemReporter.publish(new AdminDirOutsideRepoWarning(key, null, start + " has a problematic configuration.", NotificationKind.WARNING, notificationSource, true, reference, adminDir));
			} else {
				File repositoryRoot = ((RepositoryRefresher)Preconditions.checkNotNull(root.getOwner())).getFile();
				// Otherwise it warns when the admin dir has no relative path under the owning
				// repository's directory. Setting notification.adminAreaBelowWorkingTree to false
				// (default true) suppresses this.
				if (PathUtils.relativePath(repositoryRoot, adminDir) == null && ConfigReader.getBoolean("notification.adminAreaBelowWorkingTree", true)) {
					problemReporter.publish(new AdminDirNotBelowRootWarning(key, null, start + " has an inefficient configuration.", NotificationKind.WARNING, notificationSource, true, reference));
				}
			}

		}
	}

	private static void checkSubmoduleConsistency(Repository3 root, PanelSupplier settingsProvider, MessageHost problemReporter, NotificationHandle notificationSource)
	{
		File gitDir = root.getFile();
		File adminDir = LocalRepository2.findAdminDir(gitDir);
		if (adminDir == null) {
			return;
		} else {
			// A null result means no enclosing working tree keeps its admin area inside itself.
			// The root is then not treated as a submodule, and nothing is checked.
			File workingTreeRoot = findWorkingTreeRoot(gitDir, ((RepositoryRefresher)Preconditions.checkNotNull(root.getOwner())).getFileSystem());
			if (workingTreeRoot == null) {
				return;
			} else {
				String key = "repository-submodule-admin-directory-inconsistency-" + PathUtils.toKey(gitDir, false);
				FilePath reference = root.resolveRef(FilePath.ROOT);
				String text = "The submodule at " + formatPath(reference) + " has an error-prone admin area configuration.";
				// The admin dir must lie under that working tree. Raw paths are compared first and
				// canonical paths only when that fails, so a symbolic link alone does not raise
				// the error.
				FilePath relative = PathUtils.relativePath(workingTreeRoot, adminDir);
				File canonicalAdminDir;
				if (relative == null) {
					canonicalAdminDir = FileUtil.canonicalize(adminDir, log);
					relative = PathUtils.relativePath(FileUtil.canonicalize(workingTreeRoot, log), canonicalAdminDir);
				}
				// The admin dir is still outside after canonicalizing, so an ERROR naming both
				// directories is published without reading the config.
				if (relative == null) {
					problemReporter.publish(new SubmoduleAdminDirMismatchWarning(key, null, text, NotificationKind.ERROR, notificationSource, true, reference, workingTreeRoot, adminDir));
					return;
				} else {
					GitExecutor executor = settingsProvider.getModel().getExecutor();

					Config config;
					try {
						// A config that cannot be loaded is logged and ends the check without any
						// notification.
						config = LocalRepository2.loadConfig(gitDir, executor.getFileSystem());
					} catch (ProcessException e) {
						log.warn(e.getMessage());
						return;
					}
					String workTree = config.getString("core", null, "worktree");
					if (workTree == null) {
						return;
					} else {
						File workTreeFile;
						try {
							// resolveFile takes the admin dir as the base for the core.worktree
							// value. A failure is logged and ends the check.
							workTreeFile = LocalRepository2.resolveFile(adminDir, workTree);
						} catch (IOException e) {
							log.warn(e.getMessage());
							return;
						}
						// The error is raised only when the worktree differs from the root
						// directory both as given and after canonicalizing.
						if (!ObjectUtil.equal(gitDir, workTreeFile) && !ObjectUtil.equal(FileUtil.canonicalize(gitDir, log), FileUtil.canonicalize(workTreeFile, log))) {
							problemReporter.publish(new SubmoduleWorkTreeMismatchWarning(key, null, text, NotificationKind.ERROR, notificationSource, true, reference, workTreeFile));
						}
					}
				}
			}
		}
	}

	static String formatPath(FilePath path)
	{
		// Spaces become non-breaking spaces so a displayed path is not wrapped inside. Example:
		// "my repo/sub" keeps its text, but its space becomes U+00A0.
		String s = PathUtils.toDisplayString(path);
		return s.replace(' ', '\u00a0');
	}

	private static void checkSvnRepository(RepositoryOpener repositoryFactory, Repository3 root, RepoAccessor repositoryCleaner, MessageHost problemReporter, NotificationHandle notificationSource, CommandSetMarker sessionContext, ParentWindow parentWindow)
	{
		if (repositoryCleaner == null) {
			// Message numbers are zero-based parameter positions; "2" is repositoryCleaner.
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2"}));
		} else if (problemReporter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3"}));
		} else if (notificationSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4"}));
		} else if (sessionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5"}));
		} else if (parentWindow == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6"}));
		} else {
			// Cleanup runs only when runSvnChecks returns true. An unrestricted root, or one whose
			// checks threw, is not cleaned.
			if(!runSvnChecks(repositoryFactory, root, problemReporter, notificationSource, sessionContext, parentWindow)) {
				return;
			}
			repositoryCleaner.cleanup(root, root.resolveRef(FilePath.ROOT));
		}
	}

	private static boolean runSvnChecks(final RepositoryOpener repositoryFactory, Repository3 root, MessageHost problemReporter, NotificationHandle notificationSource, CommandSetMarker sessionContext, ParentWindow parentWindow)
	{
		if (problemReporter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2"}));
		} else if (notificationSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3"}));
		} else if (sessionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4"}));
		} else if (parentWindow == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5"}));
		} else if (!root.isRestricted()) {
			return false;
		} else {
			// The finally block closes this repository on every path, including the return true
			// inside the try.
			final LocalRepository localRepository = repositoryFactory.open(root);
			File file = root.getFile();
			boolean warnWhenGitSvnCompatible;
			try {
				// Both kinds of repository get the multiple-remotes check. A git-svn-compatible
				// one skips the EOL, unicode and properties checks and may get one
				// limited-functionality warning below.
				checkMultipleRemotes(root, localRepository.getValidRepository(), localRepository.getPathProvider(), problemReporter, notificationSource);
				EolConverter eolConverter = localRepository.getRepository();
				if (eolConverter.isGitSvnCompatible()) {
					log.info(file + " is git-svn-compatible repository.");
					warnWhenGitSvnCompatible = eolConverter.getConfig().getBoolean("norterex", "warn-for-compatibility-mode", true);
				} else {
					checkEolConfiguration(root, eolConverter, problemReporter, notificationSource);
					checkUnicodeConfiguration(root, eolConverter, localRepository.getRepoOptions(), problemReporter, notificationSource);
					checkPropertiesSupport(root, eolConverter, problemReporter, notificationSource);
					return true;
				}
			} catch (NorteRexException e) {
				log.error(e.getMessage(), e);
				return false;
			} catch (ProcessException e) {
				log.error(e.getMessage(), e);
				return false;
			} finally {
				localRepository.close();
			}
			// The git-svn warning can be turned off with norterex.warn-for-compatibility-mode. It
			// defaults to true.
			if (!warnWhenGitSvnCompatible) {
				return true;
			}
			String key = "repository-svn-git-svn-" + PathUtils.toKey(file, false);
			FilePath reference = root.resolveRef(FilePath.ROOT);
			// The warning is handed what it needs to act on the root later: the factory, the root,
			// the session context, the parent window and the same problemReporter.
			problemReporter.publish(new SvnClonedRepoWarning(key, null, "The SVN integration will only work with limited functionality.", NotificationKind.WARNING, notificationSource, true, reference, sessionContext, parentWindow, repositoryFactory, root, problemReporter));
			return true;
		}
	}

	@SneakyThrows
	private static void checkEolConfiguration(Repository3 root, EolConverter repository, MessageHost problemReporter, NotificationHandle notificationSource)
	{
		if (root == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0"}));
		} else if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1"}));
		} else if (problemReporter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2"}));
		} else if (notificationSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3"}));
		} else {
			if(!Platform.isWindows()) {
				return;
			}
			RepositoryFeatures features = repository.getFeatures();
			if(features.supportsProperties()) {
				return;
			}
			AutoCRLF crlf;
			try {
				// JGit's getEnum returns FALSE when core.autocrlf is unset and throws
				// IllegalArgumentException for an unparsable value. That exception leaves as a
				// NorteRexException (@SneakyThrows spares the throws clause), and runSvnChecks
				// catches it.
				crlf = (AutoCRLF)LocalRepository2.getStoredConfig(repository.getRepository()).getEnum("core", (String)null, "autocrlf", AutoCRLF.FALSE);
			} catch (IllegalArgumentException | ProcessException e) {
				throw new NorteRexException(e.getMessage(), e);
			}
			// Only autocrlf=true is accepted; false and input both go on to the warning.
			if(crlf == AutoCRLF.TRUE) {
				return;
			}
			// Setting norterex.warn-for-eol-processing-autocrlf-problem to false (default true)
			// turns the warning off.
			if(!repository.getConfig().getBoolean("norterex", "warn-for-eol-processing-autocrlf-problem", true)) {
				return;
			}
			File svnDir = repository.getWorkTree().getFile();
			String key = "repository-svn-configuration-eol-" + PathUtils.toKey(svnDir, false);
			FilePath reference = root.resolveRef(FilePath.ROOT);
			problemReporter.publish(new AutoCrlfWarning(key, null, "An error-prone SVN repository configuration has been detected.", NotificationKind.WARNING, notificationSource, true, reference, svnDir));
		}
	}

	@SneakyThrows
	private static void checkUnicodeConfiguration(Repository3 root, EolConverter repository, GitExecutor executor, MessageHost problemReporter, NotificationHandle notificationSource)
	{
		if (root == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0"}));
		} else if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1"}));
		} else if (problemReporter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2"}));
		} else if (notificationSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3"}));
		} else if (!Platform.isWindows()) {
			return;
		} else {
			// From git 1.7.10 on, file names are kept in Unicode.
			if (!CachedPathValue.isAtOrAfter(executor.getValue(), "1.7.10")) {
				return;
			}
			// The comparison is exact and case-sensitive: only the value UTF-8 silences the
			// warning, while an unset value or "utf-8" still warns.
			if ("UTF-8".equals(repository.getConfig().get("svn", null, "pathnameencoding"))) {
				return;
			}
			File gitSvnTree = repository.getWorkTree().getFile();
			String key = "repository-svn-git1_7_10-unicode-" + PathUtils.toKey(gitSvnTree, false);
			FilePath reference = root.resolveRef(FilePath.ROOT);
			problemReporter.publish(new EncodingNotification(key, null, "SVN configuration may cause troubles with non-ASCII characters.", NotificationKind.WARNING, notificationSource, true, reference));
		}
	}

	private static void checkPropertiesSupport(Repository3 root, EolConverter repository, MessageHost problemReporter, NotificationHandle notificationSource)
	{
		if (root == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0"}));
		} else if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1"}));
		} else if (problemReporter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2"}));
		} else if (notificationSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3"}));
		} else {
			RepositoryFeatures features = repository.getFeatures();
			// Warns only when properties are supported but lossless merge is not. A clone without
			// property support falls to checkEolConfiguration instead.
			if(features.supportsProperties() && !features.supportsLosslessMerge()) {
				File svnDir = repository.getWorkTree().getFile();
				String key = "repository-svn-all-properties-support-" + PathUtils.toKey(svnDir, false);
				FilePath reference = root.resolveRef(FilePath.ROOT);
				problemReporter.publish(new LossyMergeNotification(key, null, "The SVN repository should be re-cloned to support loss-less merges.", NotificationKind.WARNING, notificationSource, true, reference));
			}
		}
	}

	private static void checkMultipleRemotes(Repository3 root, LocalRepository2 repository, RepoConfig config, MessageHost problemReporter, NotificationHandle notificationSource) throws ProcessException
	{
		if (root == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0"}));
		} else if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1"}));
		} else if (config == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2"}));
		} else if (problemReporter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3"}));
		} else if (notificationSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4"}));
		} else if (RepositoryConfig2.load(repository, config).getRemoteBranches().size() <= 1) {
			return;
		} else {
			File svnDir = ((RepositoryEntry2)repository).getLocation();
			String key = "repository-svn-multiple-remotes-" + PathUtils.toKey(svnDir, false);
			FilePath reference = root.resolveRef(FilePath.ROOT);
			problemReporter.publish(new MultipleRemotesNotification(key, null, "The SVN repository has multiple SVN remotes defined. This configuration is not supported.", NotificationKind.WARNING, notificationSource, true, reference));
		}
	}

	private static void checkHostingProviders(Repository3 root, MessageHost problemReporter, NotificationHandle notificationSource, HostingProviderRegistry hostingProviders, CategoryHandler integrationSettings, ActionContext context)
	{
		if (root == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0"}));
		} else if (problemReporter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1"}));
		} else if (notificationSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2"}));
		} else if (hostingProviders == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3"}));
		} else if (integrationSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4"}));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5"}));
		} else {
			// providerNames holds the URL of every configured provider setting and is matched
			// against provider names below.
			Set providerNames = new HashSet();
			Iterator i = hostingProviders.getProviderSettings().iterator();

			FlowHost provider;
			while(i.hasNext()) {
				RemoteConfig2 settings = (RemoteConfig2)i.next();
				providerNames.add(settings.getUrl());
			}

			// providers neither configured nor already suggested
			Set providersToCheck = new HashSet();
			i = HostingProviderRegistry.getVisibleProviders().iterator();

			// The outer loop runs once and returns; the inner loops do all the work.
			while(true) {
				while(i.hasNext()) {
					provider = (FlowHost)i.next();
					String prefix = provider.getName();
					// Providers that are already configured or already suggested are left out of
					// providersToCheck.
					if (providerNames.contains(prefix)) {
					} else if (notifiedProviders.contains(prefix)) {
					} else {
						providersToCheck.add(provider);
					}
				}

				// Every remote URL of the root is tested against every remaining provider. A
				// provider that accepts one is added to notifiedProviders and gets an INFO notice
				// keyed by its name.
				List entries = root.getConfig().getRemotes();
				Iterator remoteIterator = entries.iterator();

				while(remoteIterator.hasNext()) {
					RemoteEntry3 entry = (RemoteEntry3)remoteIterator.next();
					Iterator providerIterator = providersToCheck.iterator();

					while(providerIterator.hasNext()) {
						provider = (FlowHost)providerIterator.next();
						String name = provider.getName();
						RemoteUrl url = entry.getUrl();
						String action = "configure";

						if(provider.accepts(url)) {
							notifiedProviders.add(name);
							String key = "hosting-provider-could-be-configured-" + provider.getName();
							problemReporter.publish(new IntegrationNotice(key, null, "" + provider.getLabel(false) + "-integration is not yet configured.", NotificationKind.INFO, notificationSource, true, provider, integrationSettings, context, problemReporter));
						}
					}
				}

				return;
			}
		}
	}

	// walks up to the enclosing working tree whose admin area lies inside it
	private static File findWorkingTreeRoot(File gitDir, FS fs)
	{
		// Returns null at the file-system root, when no valid work tree is found for a parent, or
		// when the admin dir cannot be resolved. A work tree whose admin dir lies outside it is
		// climbed past.
		File file = gitDir;
		while (true) {
			File parentDir = file.getParentFile();
			if (parentDir == null) {
				return null;
			}

			File workTree = LocalRepository2.findValidWorkTree(parentDir, fs);
			if (workTree == null) {
				return null;
			}

			File arcDir;
			try {
				arcDir = LocalRepository2.resolveAdminDir(workTree);
			} catch (ProcessException e) {
				return null;
			}

			if (PathUtils.relativePath(workTree, arcDir) != null) {
				return workTree;
			}
			file = workTree;
		}
	}

	@Override
	public void updated(RepositoryEvent event)
	{
		// Any update rescans the whole repository through scanRepository.
		this.scanRepository((RepositoryRefresher)event);
	}

	@Override
	public void removed(RepositoryEvent event)
	{
		this.removeRepository((RepositoryRefresher)event);
	}

	@Override
	public void added(RepositoryEvent event)
	{
		this.addRepository((RepositoryRefresher)event);
	}

	@Override
	public Object createFor(Object arg)
	{
		// Expects a File; any other argument fails the cast.
		return this.openRepository((File)arg);
	}
}
