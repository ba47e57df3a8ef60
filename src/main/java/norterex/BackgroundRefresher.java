/*
 * Keeps a set of repositories under file watch and refreshes their details in background passes
 * while a project or detached window is active. start builds the refresher, subscribes it to
 * repository changes and, on the SWT thread, to shell changes. syncMonitors picks the repositories
 * through selectRepositories and registers one MonitoredRepo per directory with the file watcher.
 * Watcher callbacks store change entries in the monitors map and arm the idle timer, whose tick
 * has refreshRepositories run through the task runner. A pass starts only once tryBegin grants it,
 * and it reschedules itself while changes are still settling, work is postponed or a window stays
 * active.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ViewUtil;
import org.eclipse.swt.widgets.Shell;

/**
 * Periodically refreshes repositories in the background, either all of them or only the favorites.
 */
public final class BackgroundRefresher {

	private static final Logger2 log = LoggerFactory.getLogger("norterex.repository.backgroundScan");

	/**
	 * The configured seconds become milliseconds; refreshRepositories skips every pass until this
	 * long after startTime, so with the default of 15 the first real pass comes no earlier than
	 * 15000 ms after construction.
	 */
	private static final int initialDelayMillis = ConfigReader.getInt(
		"repositories.background.scan.initialDelay",
		0,
		Integer.MAX_VALUE,
		15
	) * 1000;

	/**
	 * A repository whose newest change entry is younger than this is left for a later pass; the
	 * default of 1 gives 1000 ms.
	 */
	private static final int idleDelayMillis = ConfigReader.getInt(
		"repositories.background.scan.idleDelay",
		0,
		Integer.MAX_VALUE,
		1
	) * 1000;
	/**
	 * Default limit for checking all repositories.
	 * If bigger, check only favorites.
	 */
	static final int favoriteLimit = ConfigReader.getInt(
		"repositories.defaultFavoriteLimit", 0, Integer.MAX_VALUE, 5
	);

	/**
	 * The published favorites notice, or null. It is read and written under the
	 * BackgroundRefresher class lock in selectRepositories and FavoritesNotice.accept, and while
	 * it is non-null no new notice is published.
	 */
	static Notification favoritesNotice;

	/**
	 * Maps each watched directory to its MonitoredRepo. Its lock also guards each entry's
	 * changedFiles, and it is taken before postponedRepos and idleTimer.
	 */
	private final Map monitors;
	private final RepositoryManager repositories;
	private final FileActionHandler operationLocks;
	private final PooledRepositoryOpener sessionFactory;
	private final MessageHost notifier;
	private final FileChangeRegistrar fileWatcher;
	private final RefreshGate refreshGate;
	private final OperationTracker operationTracker;
	private final WindowRegistry windowRegistry;
	/**
	 * Built with a 1000 ms delay and repeat set to false, so a pass that wants another one calls
	 * scheduleRefresh again.
	 */
	private final PeriodicTask idleTimer;
	private final long startTime;
	/**
	 * Counts the commands in flight and supplies the cancellation handed to each refresh; a cancel
	 * request ends the pass before the next repository.
	 */
	private final RepositoryBackgroundTask refreshGuard;

	/**
	 * Directories whose refresh was put off because an operation was in progress; the next pass
	 * refreshes each one that still resolves to a repository, with no change filter.
	 */
	private final Set postponedRepos;
	/**
	 * True while an active shell belongs to a ProjectItem or DetachedItem; written by
	 * updateWindowState under this object's lock and read by scheduleRefresh.
	 */
	private boolean backgroundActive;

	private BackgroundRefresher(
		RepositoryManager repositories,
		FileActionHandler operationLocks,
		PooledRepositoryOpener sessionFactory,
		MessageHost notifier,
		FileChangeRegistrar fileWatcher,
		RefreshGate refreshGate,
		OperationTracker operationTracker,
		WindowRegistry windowRegistry,
		Config2 taskRunner
	) {
		if (repositories == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (operationLocks == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (sessionFactory == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (notifier == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (fileWatcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (operationTracker == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}
		if (windowRegistry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		}
		if (taskRunner == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
		}
		monitors = new HashMap();
		postponedRepos = new HashSet();
		this.repositories = repositories;
		this.operationLocks = operationLocks;
		this.sessionFactory = sessionFactory;
		this.notifier = notifier;
		this.fileWatcher = fileWatcher;
		this.refreshGate = refreshGate;
		this.operationTracker = operationTracker;
		this.windowRegistry = windowRegistry;
		startTime = System.currentTimeMillis();
		idleTimer = new IdleRefreshTimer(this, 1000L, false, refreshGate, taskRunner);
		// backgroundActive is still false here, so this call starts no timer; refreshing is
		// switched on later by the shell observer that start sets up.
		scheduleRefresh();
		// Registers the first watches before the manager listener exists. start calls syncMonitors
		// again after adding it, and paths that are already monitored are kept, so no watch is
		// registered twice.
		this.syncMonitors();
		refreshGuard = new RepositoryBackgroundTask();
	}

	/**
	 * Returns the favorite Git repositories. When there are none, it returns all repositories if
	 * their count is at most favoriteLimit, and an empty set otherwise. For example, with the
	 * default limit of 5, three unmarked repositories are all returned, while eight give an empty
	 * set and publish the notice once.
	 */
	public static Set selectRepositories(final RepositoryManager repositories, final MessageHost notifier) {
		if (repositories == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (notifier == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		final Set repositories_ = repositories.getRepositories();
		final Set favorites = new HashSet();
		for (final Repository4 repository : (Set<Repository4>) repositories_) {
			if (!repository.isFavorite() || !repository.isGit()) {
				continue;
			}
			favorites.add(repository);
		}
		// The notice reference is shared with FavoritesNotice.accept, so the check and the publish
		// happen under the same class lock.
		synchronized (BackgroundRefresher.class) {
			if (favorites.isEmpty()) {
				if (repositories_.size() <= favoriteLimit) {
					return repositories_;
				}
				if (favoritesNotice == null) {
					favoritesNotice = new FavoritesNotice(
						"repositories-no-favorites",
						null,
						"Mark repositories as 'favorite' for automatic background refresh.",
						NotificationKind.INFO,
						null,
						true
					);
					notifier.publish(favoritesNotice);
				}
			} else {
				// Only the reference is dropped here; a notice already shown stays with the
				// notifier.
				favoritesNotice = null;
			}
		}
		return favorites;
	}

	/**
	 * The listener is added before the second syncMonitors so that later repository changes reach
	 * the refresher. The shell task runs on the SWT thread because SWT Shell methods such as
	 * isDisposed must be called from the UI thread.
	 */
	public static void start(
		RepositoryManager repositories,
		FileActionHandler operationLocks,
		RefreshGate refreshGate,
		PooledRepositoryOpener sessionFactory,
		MessageHost notifier,
		FileChangeRegistrar fileWatcher,
		OperationTracker operationTracker,
		WindowRegistry windowRegistry,
		Config2 taskRunner
	) {
		if (repositories == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (operationLocks == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (refreshGate == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (sessionFactory == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (notifier == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (fileWatcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		if (operationTracker == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}
		if (windowRegistry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		}
		if (taskRunner == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
		}
		final BackgroundRefresher refresher = new BackgroundRefresher(
			repositories,
			operationLocks,
			sessionFactory,
			notifier,
			fileWatcher,
			refreshGate,
			operationTracker,
			windowRegistry,
			taskRunner
		);
		repositories.addListener(new RefreshTriggerListener(refresher, notifier));
		refresher.syncMonitors();
		SwtThreads.runInSwtThread(new ShellRefreshTask(refresher));
	}

	/**
	 * Called by each MonitoredRepo's listener; changes for a path that is no longer in monitors
	 * are dropped. Locks are taken in the order monitors, idleTimer, then this object inside
	 * scheduleRefresh.
	 */
	void onFileChanged(FileChanges changes) {
		synchronized (monitors) {
			final MonitoredRepo monitoredRepo = (MonitoredRepo) monitors.get(changes.getFile());
			if (monitoredRepo == null) {
				return;
			}
			monitoredRepo.changedFiles.addAll(changes.getChanges());
			synchronized (idleTimer) {
				scheduleRefresh();
			}
		}
	}

	/**
	 * Recomputes backgroundActive from the registered window owners and starts or stops the idle
	 * timer to match. Disposed or inactive shells are ignored, only ProjectItem or DetachedItem
	 * owners count, and one such active window is enough.
	 */
	final void updateWindowState() {
		synchronized (this) {
			boolean active = false;
			for (final TaskOwner shell : windowRegistry.getOwners()) {
				final Shell windowShell = shell.getShell();
				if (windowShell.isDisposed()) {
					continue;
				}
				if (!ViewUtil.isActive(windowShell)) {
					continue;
				}
				if (shell instanceof ProjectItem) {
					active = true;
				} else {
					if (!(shell instanceof DetachedItem)) {
						continue;
					}
					active = true;
				}
			}
			backgroundActive = active;
		}
		// The timer is changed under its own lock, the same one onFileChanged holds while
		// scheduling, so a start here and a stop cannot interleave with it.
		synchronized (idleTimer) {
			if (backgroundActive) {
				if (!idleTimer.isRunning()) {
					log.info("Starting background refreshing.");
					scheduleRefresh();
				}
			} else if (idleTimer.isRunning()) {
				log.info("Stopping background refreshing.");
				idleTimer.stop();
			}
		}
	}

	/**
	 * Runs one pass on the task runner. It first gathers which repositories need a refresh and
	 * with which change entries, then refreshes them in comparator order while the gate allows it
	 * and no foreground work runs.
	 */
	final void refreshRepositories() {
		final long now = System.currentTimeMillis();
		// Within the initial delay the pass only rearms the timer; with the defaults a tick comes
		// about every 1000 ms until 15 s after construction.
		if (now < startTime + initialDelayMillis) {
			scheduleRefresh();
			return;
		}
		boolean reschedule = false;
		// A non-null reason means another pass or tracked work holds the tracker. Returning before
		// the try means endBackground is never called for a pass that never began.
		if (operationTracker.tryBegin() != null) {
			scheduleRefresh();
			return;
		}
		try {
			ChangeBatch.fireRegistrar(fileWatcher);
			final UserIndex index = UserIndex.create();
			synchronized (monitors) {
				synchronized (postponedRepos) {
					for (final File path : (Set<File>) postponedRepos) {
						final Repository4 repo = repositories.findRepository(path);
						if (repo == null) {
							continue;
						}
						// An empty change set marks a repository for an unconditional refresh, as
						// the check before refreshing shows.
						index.put(repo, new HashSet());
					}
					postponedRepos.clear();
				}
				for (final File path2 : (Set<File>) monitors.keySet()) {
					// Pinned repositories, and any path below one, are skipped.
					if (!isPathEnabled(path2)) {
						continue;
					}
					final Repository4 repo = repositories.findRepository(path2);
					if (repo == null) {
						continue;
					}
					final FileAttributes repoFiles = (FileAttributes) Preconditions.checkNotNull(
						operationLocks.getFileInfo(repo.getAbsoluteDirectory(), true)
					);
					final MonitoredRepo monitoredRepo = (MonitoredRepo) monitors.get(path2);
					if (monitoredRepo == null) {
						continue;
					}
					// The size from the file info is compared with change-entry times. Zero gives
					// an unconditional refresh; otherwise only entries newer than this value
					// count.
					final long processTime = repoFiles.getSize();
					if (processTime == 0L) {
						index.put(repo, new HashSet());
					} else if (hasRecentChanges(monitoredRepo.changedFiles, now)) {
						reschedule = true;
					} else {
						final Set changes = getChangesSince(monitoredRepo.changedFiles, processTime);
						// Entries are cleared once read, so each change is judged in a single
						// pass.
						monitoredRepo.changedFiles.clear();
						if (changes.isEmpty()) {
							continue;
						}
						index.put(repo, changes);
					}
				}
			}
			log.info("Running background refresh: " + index.keys());
			// Sorting gives a fixed order. Any return from this loop still runs the outer finally,
			// which ends the background operation and may reschedule.
			for (final Repository4 repository : (List<Repository4>) CollectionSorter.sorted(index.keys(), RepositoryEntryComparator.INSTANCE)) {
				if (!refreshGate.isRefreshAllowed()) {
					return;
				}
				final Set pendingChanges = index.get(repository);
				final File directory = repository.getAbsoluteDirectory();
				// A repository is skipped only when it has change entries and none of them is a
				// creation, modification or deletion; an empty set is always refreshed.
				if (pendingChanges.size() > 0 && !isRefreshNeeded(pendingChanges, directory)) {
					continue;
				}
				// Foreground work stops the pass and the remaining repositories wait for the next
				// one; reschedule is set first because the finally block reads it.
				if (operationTracker.isBusy()) {
					reschedule = true;
					return;
				}
				if (refreshGuard.isCancelRequested()) {
					return;
				}
				// The directory lock and the pending-command count are taken before opening and
				// given back in the finally block, also on continue and return.
				operationLocks.setLocked(directory, true);
				refreshGuard.adjustPendingCommands(true);
				try {
					final LocalRepository session = sessionFactory.open(
						new FileRoot(directory),
						2
					);
					try {
						// A continue inside this try still closes the session and releases the
						// directory through the finally blocks.
						if (!session.isBare()) {
							continue;
						}
						// A repository with an operation in progress is postponed rather than
						// refreshed; it rejoins the next pass through postponedRepos.
						if (LocalRepository2.hasPendingOperation(directory, true, session.getPathProvider().getFS())) {
							log.debug("Postponing background refresh of in-progress repository '" + directory + "'.");
							synchronized (postponedRepos) {
								postponedRepos.add(directory);
								reschedule = true;
								continue;
							}
						}
						RepositoryDetailsUpdater.refresh(
							directory,
							refreshGate,
							session,
							operationLocks,
							refreshGuard.getCancellation()
						);
					} catch (ProcessException e) {
						// A failing refresh is only logged, and the pass goes on with the next
						// repository.
						log.error(e.getMessage());
					} finally {
						session.close();
					}
				} finally {
					refreshGuard.adjustPendingCommands(false);
					operationLocks.setLocked(directory, false);
				}
			}
		} finally {
			operationTracker.endBackground();
			// While a window is active the next pass follows, as only a pass hands the watched
			// files' changes on.
			if (reschedule || backgroundActive) {
				scheduleRefresh();
			}
		}
	}

	/**
	 * Walks from path up to the filesystem root and returns false if the path or any ancestor is a
	 * pinned repository; with /a pinned, for example, /a/b is disabled.
	 */
	private boolean isPathEnabled(File path) {
		while (path != null) {
			final Repository4 repository = repositories.findRepository(path);
			if (repository != null && repository.isPinned()) {
				return false;
			}
			path = path.getParentFile();
		}
		return true;
	}

	/**
	 * Makes monitors match the current selection. Kept paths keep their MonitoredRepo and its
	 * pending changes, new paths get a fresh entry, and the rest are dropped. Watches are
	 * registered and removed only after the monitors lock is released.
	 */
	final void syncMonitors() {
		final Set addedRepos = new HashSet();
		final Set removedRepos;
		// Selected before the monitors lock: a repository added under the manager's lock syncs
		// monitors from its listener.
		final Set selected = selectRepositories(repositories, notifier);
		synchronized (monitors) {
			// Starts as every current entry; whatever the selection does not claim is removed
			// afterwards.
			removedRepos = new HashSet(monitors.values());
			for (final Repository4 repository : (List<Repository4>) CollectionSorter.sorted(selected, RepositoryEntryComparator.INSTANCE)) {
				final File path = repository.getAbsoluteDirectory();
				MonitoredRepo monitoredRepo = (MonitoredRepo) monitors.get(path);
				if (monitoredRepo != null) {
					removedRepos.remove(monitoredRepo);
				} else {
					// A non-canonical path on Windows is only logged; monitoring still uses the
					// path as given.
					if (Platform.isWindows() && !FileUtil.getCanonicalFile(path, log).equals(path)) {
						log.debug(
							"Path '"
							+ path
							+ "' is not canonical. There might be file-monitoring problems."
						);
					}
					monitoredRepo = new MonitoredRepo(path, new MonitorListener(this));
					monitors.put(path, monitoredRepo);
					addedRepos.add(monitoredRepo);
				}
			}
			for (final MonitoredRepo repository2 : (Set<MonitoredRepo>) removedRepos) {
				monitors.remove(repository2.path);
			}
		}
		for (final MonitoredRepo repo2 : (Set<MonitoredRepo>) addedRepos) {
			log.info("Starting to monitor " + repo2.path + " for changes.");
			fileWatcher.register(repo2.listener, repo2.path, new MonitoredPathProvider(this, repo2));
		}
		for (final MonitoredRepo repo2 : (Set<MonitoredRepo>) removedRepos) {
			log.info("Stopping to monitor " + repo2 + " for changes.");
			fileWatcher.unregister(repo2.listener);
		}
		// Arms the timer so that new repositories get a pass; while no window is active it does
		// nothing.
		scheduleRefresh();
	}

	/**
	 * Synchronized on this so that it sees the backgroundActive written by updateWindowState;
	 * without an active window nothing is scheduled.
	 */
	private synchronized void scheduleRefresh() {
		if (!backgroundActive) {
			return;
		}
		idleTimer.start();
	}

	/**
	 * True if any entry is younger than idleDelayMillis at now; an empty set gives false.
	 */
	private boolean hasRecentChanges(final Set changeEntries, final long now) {
		for (final ChangeEntry entry : (Set<ChangeEntry>) changeEntries) {
			if (now < entry.getTime() + idleDelayMillis) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps only entries strictly newer than referenceMillis; an entry at exactly that time is
	 * dropped.
	 */
	private Set getChangesSince(final Set entries, final long referenceMillis) {
		final Set result = new HashSet();
		for (final ChangeEntry entry : (Set<ChangeEntry>) entries) {
			if (entry.getTime() > referenceMillis) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * A summary that flags creation, modification or deletion calls for a refresh, and the entries
	 * are logged at warn level.
	 */
	private static boolean isRefreshNeeded(Set changeEntries, File path) {
		final ChangeSummary summary = ChangeDetector.summarize(changeEntries);
		if (summary.isCreated() || summary.isModified() || summary.isDeleted()) {
			log.warn(path + " change detected according to " + changeEntries);
			return true;
		}
		return false;
	}
}
