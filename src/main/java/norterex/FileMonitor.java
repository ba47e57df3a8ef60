/*
 * Watches directories through a platform-specific DirectoryMonitor and forwards change events to
 * the listeners registered on a directory that contains them. create picks the backend from
 * configuration and platform and starts a watchdog; the constructor starts a notifier thread
 * running runNotifierLoop, which pulls batches from the backend and passes their events to
 * dispatchChange. watch and unwatch let several listeners share one backend watch per directory,
 * collectChanges lets a caller wait for pending changes, and stop flushes and clears the backend,
 * which ends the loop. The backend field and the watcher index are read under this object's lock.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class FileMonitor {
	static final Logger2 log = LoggerFactory.getLogger("sc.file.monitor");
	private static final boolean jnaAvailable;
	private static final boolean enabled;
	private static final boolean suspended;
	/**
	 * When set, events whose path ends with this text, ignoring case, are logged at info level.
	 */
	private static final String tracePath = ConfigReader.getString("fileMonitor.tracePath", null);
	/**
	 * Maps each watched directory to its listeners.
	 */
	final UserIndex watchers = UserIndex.create();
	private final CollectGate collectLock = new CollectGate(true);
	private DirectoryMonitor backend;
	/**
	 * Time of the last dispatched event in milliseconds; MonitorWatchdog reads it under this
	 * object's lock.
	 */
	long lastActivityTime;

	public static boolean isAvailable() {
		return jnaAvailable;
	}

	public static FileMonitor create(File connectionDir, String projectPath, Config2 config) {
		DirectoryMonitor backend;
		// Without a backend, isActive is false, watch returns false and no notifier thread starts.
		if (!enabled) {
			backend = null;
			log.info("Filemonitor disabled.");
		} else if (Platform.isWindows()) {
			// Suspension only changes the log here; the notifier loop discards events while
			// suspended.
			if (suspended) {
				log.info("Filemonitor suspended.");
			}
			backend = WindowsDirectoryMonitor.create(null, config, projectPath);
			log.info("Using Win32 filemonitor");
		} else if (Platform.isMac()) {
			if (suspended) {
				log.info("Filemonitor suspended.");
			}
			backend = MacDirectoryMonitor.create(connectionDir);
			log.info("Using Mac filemonitor");
		} else {
			if (suspended) {
				log.info("Filemonitor suspended.");
			}
			backend = WatchServiceFileMonitor.create();
			log.info("Using Java-7 filemonitor");
		}
		FileMonitor monitor = new FileMonitor(backend);

		// Setting the activity time first gives the watchdog a real starting point; 180000 ms is
		// three minutes.
		monitor.lastActivityTime = System.currentTimeMillis();
		new MonitorWatchdog(180000L, true, monitor).start();

		return monitor;
	}

	FileMonitor(DirectoryMonitor backend) {
		this.backend = backend;
		if (backend != null) {
			Thread t = new FileMonitorNotifierThread(this, "File monitor listener notifier");
			t.setPriority(10);
			t.start();
		}
	}

	public boolean isActive() {
		return this.backend != null;
	}

	public synchronized boolean watch(File file, WatchOptions options, FileEventListener listener) throws IOException {
		if (file == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					new Object[] { "0" }));
		if (options == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					new Object[] { "1" }));
		if (listener == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					new Object[] { "2" }));
		if (!FileUtil.isAbsolute(file)) {
			throw new ConfigurationException(file.getPath() + " must be absolute");
		}
		if (this.backend == null) {
			return false;
		}
		File watchedFile = nearestExistingDir(file);
		if (watchedFile == null) {
			return false;
		}
		Set watchersBefore = this.watchers.get(watchedFile);
		boolean firstWatcher = watchersBefore.isEmpty();
		if (log.isDebugEnabled()) {
			log.debug("Scheduling watch on " + watchedFile + " (watchers=" + (watchersBefore.size() + 1) + ")");
		}
		// Only the first listener on a directory asks the backend; if the backend refuses, the
		// listener is not recorded and false is returned.
		if (firstWatcher) {
			log.debug("Starting to watch " + watchedFile);

			boolean r = this.backend.watch(watchedFile, options);
			if (!r) {
				log.debug("Can't watch " + watchedFile);
				return false;
			}
		}
		this.watchers.put(watchedFile, listener);

		return true;
	}

	public synchronized void unwatch(File file, FileEventListener listener) throws IOException {
		if (!FileUtil.isAbsolute(file)) {
			throw new ConfigurationException(file.getPath() + " must be absolute");
		}
		if (this.backend == null) {
			return;
		}
		File watchedFile = nearestExistingDir(file);
		Set watchers = this.watchers.get(watchedFile);
		boolean lastWatcher = this.watchers.remove(watchedFile, listener);
		if (!lastWatcher) {
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug("Unscheduling watch on " + watchedFile + " (watchers=" + watchers.size() + ")");
		}
		// The backend watch is dropped only when no listener remains for the directory.
		if (this.watchers.get(watchedFile).isEmpty()) {
			log.debug("Stopping to watch " + watchedFile);

			this.watchers.remove(watchedFile);

			this.backend.unwatch(watchedFile);
		}
	}

	public boolean collectChanges() throws IOException {
		if (this.backend == null) {
			return false;
		}
		log.info("Collecting changes, pending trigger file count is " + this.backend.pendingTriggerCount()
				+ " (latestSeq=" + FileEvent.getCounter() + ")");
		// The gate lets one collection run at a time; a second caller logs this and then blocks in
		// acquire.
		if (!this.collectLock.isIdle()) {
			log.info(
					"Waiting for active collectNow to complete, pending trigger file count is " + this.backend.pendingTriggerCount());
		}
		this.collectLock.acquire();
		try {
			WaitSignal s = new WaitSignal(0);
			this.backend.trigger(s);
			// Waits up to 2000 ms for the signal handed to the backend to be released; on timeout
			// false is returned, and the gate is still released in finally.
			if (!s.await(2000L)) {
				log.warn("Pausing waitForChanges did not work.");
				return false;
			}
			return true;
		} finally {
			this.collectLock.release();
			log.info("Collecting changes finished (latestSeq=" + FileEvent.getCounter() + ")");
		}
	}

	public synchronized void stop() {
		if (this.backend == null) {
			return;
		}
		try {
			// Flush errors are logged rather than thrown, so the backend is still cleared and the
			// notifier loop returns on its next pass.
			this.backend.flush();
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		this.backend = null;
	}

	final void runNotifierLoop() {
		for (;;) {
			DirectoryMonitor b;
			Pair r;
			// The backend is read under the lock but queried outside it, so watch, unwatch and
			// stop are not blocked while it waits for changes.
			synchronized (this) {
				if (this.backend == null) {
					return;
				}
				b = this.backend;
			}
			try {
				r = b.collectChanges();
			} catch (IOException e) {
				// A failing or empty backend call is logged and retried after a pause instead of
				// ending the loop.
				log.error(e.getMessage());
				Clock.sleep(1.0D);

				continue;
			}
			if (r == null) {
				log.debug("waitForPendingChanges didn't return results.");
				Clock.sleep(1.0D);
				continue;
			}
			Collection events = (Collection) r.getFirst();
			Set semaphores = (Set) r.getSecond();
			if (log.isDebugEnabled()) {
				log.debug("waitForPendingChanges results:");
				log.debug("  " + events);
				log.debug("  " + semaphores);
			}
			long lastSequence = 0L;
			try {
				// These continue statements still run the finally block, so every trigger object
				// the backend returned is released whether or not events are dispatched.
				if (events.isEmpty()) {
					continue;
				}
				// While suspended, events are discarded and logged only at debug level.
				if (suspended) {
					if (!log.isDebugEnabled())
						continue;
					log.debug("Ignoring events " + events);

					continue;
				}
				Iterator i = events.iterator();
				while (i.hasNext()) {
					FileEvent event = (FileEvent) i.next();
					if ((tracePath != null) && event.getFile().getPath().toLowerCase().endsWith(tracePath.toLowerCase())) {
						log.info("trace: " + event);
					}
					dispatchChange(event);
					// The highest sequence over events and triggers serves only the debug line
					// below.
					lastSequence = Math.max(lastSequence, event.getSequence());
				}
			} finally {
				Iterator i = semaphores.iterator();
				while (i.hasNext()) {
					PendingTrigger semaphore = (PendingTrigger) i.next();
					semaphore.release();
					lastSequence = Math.max(lastSequence, semaphore.getSequence());
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("Collected " + events.size() + " and " + semaphores.size() + " semaphores (maxSeq="
						+ lastSequence + ";latestSeq=" + FileEvent.getCounter() + ")");
			}
			Thread.yield();
		}
	}

	private void dispatchChange(FileEvent event) {
		this.lastActivityTime = System.currentTimeMillis();
		File changedFile = event.getFile();
		if (!FileUtil.isAbsolute(changedFile)) {
			throw new ConfigurationException(changedFile.getPath() + " must be absolute");
		}
		log.debug("file change event for " + changedFile);

		List watchedFiles;
		synchronized (this) {
			// The keys and each listener set are copied under the lock, so listener callbacks run
			// without holding it.
			watchedFiles = new ArrayList(this.watchers.keys());
		}
		Iterator i = watchedFiles.iterator();
		while (i.hasNext()) {
			File watchedFile = (File) i.next();

			FileEvent watchedEvent;
			String lowerChangedFile = changedFile.getPath().toLowerCase();
			String lowerWatchedFile = watchedFile.getPath().toLowerCase();
			// Compares lowercase path prefixes. An event inside a watched directory goes out
			// unchanged. A DIRECTORY event on a directory that contains a watched one becomes a
			// DIRECTORY event for the watched path: a DIRECTORY change on /p reaches listeners of
			// /p/src as an event on /p/src.
			if (lowerChangedFile.startsWith(lowerWatchedFile)) {
				watchedEvent = event;
			} else {
				if ((lowerWatchedFile.startsWith(lowerChangedFile)) && (event.getKind() == Detail.DIRECTORY)) {
					watchedEvent = new FileEvent(watchedFile, Detail.DIRECTORY);
				} else
					continue;
			}
			List listeners;
			synchronized (this) {
				listeners = new ArrayList(this.watchers.get(watchedFile));
			}
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				FileEventListener l = (FileEventListener) it.next();
				l.onFileEvent(watchedEvent);
			}
		}
	}

	private static File nearestExistingDir(File file) {
		// A path that is not a directory, including a missing one, starts from its parent; the
		// climb stops at the first existing ancestor and yields null when there is none.
		if (!file.isDirectory()) {
			file = file.getParentFile();
		}
		while ((file != null) && (!file.exists())) {
			file = file.getParentFile();
		}
		return file;
	}

	static {
		boolean available = false;
		if (!Platform.isJnaUnsupported()) {
			try {
				ClassLoader loader = FileMonitor.class.getClassLoader();
				// A null class loader stands for the bootstrap loader, so the system loader is
				// asked instead.
				if (loader == null) {
					loader = ClassLoader.getSystemClassLoader();
				}
				if ((loader != null) && (loader.loadClass("com.sun.jna.Library") != null))
					available = true;
			} catch (ClassNotFoundException ex) {
				available = false;
			}
		}
		if (!available) {
			log.warn("JNA not present.");
		}
		jnaAvailable = available;
		enabled = ConfigReader.getBoolean("filemonitor.enabled", true);

		suspended = ConfigReader.getBoolean("filemonitor.suspended", false);
	}
}
