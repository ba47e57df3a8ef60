/*
 * Windows DirectoryMonitor that runs one NativeWatcher per drive root or UNC path and keeps the
 * registrations of the directories beneath it. dispatchChange receives batches of FileEvents,
 * drops the traffic caused by trigger files, queues the rest, and wakes collectChanges, which
 * blocks until something is queued. A trigger is a temporary file named with triggerPrefix that is
 * created and deleted in a registration's trigger directory. When its event arrives, the pending
 * trigger moves to the ready set stamped with the event's sequence. This object's monitor guards
 * registration state, and lock guards the queues.
 */
package norterex;

import com.sun.jna.platform.win32.Kernel32;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WindowsDirectoryMonitor implements DirectoryMonitor {
	private static final Logger2 LOG = LoggerFactory.getLogger("sc.file.monitor");
	/**
	 * Each setting reads the camel-case key first, then the hyphenated key, then the default:
	 * non-fixed drives are watched and UNC paths are not.
	 */
	private static final boolean WATCH_NON_FIXED_DRIVES = ConfigReader.getBoolean("filemonitor.watchNonFixedDrives", ConfigReader.getBoolean("filemonitor.watch-non-fixed-drives", true));
	private static final boolean WATCH_UNC_PATHS = ConfigReader.getBoolean("filemonitor.watchUncPaths", ConfigReader.getBoolean("filemonitor.watch-unc-paths", false));

	private final Object lock = new Object();
	private final int bufferSize;

	private final Config2 listener;
	private final String triggerPrefix;

	private final Map watchedDirs = new HashMap();
	/**
	 * Trigger files that have been written but not yet seen in an event, mapped to their
	 * PendingTrigger.
	 */
	private final Map pendingTriggers = new HashMap();
	/**
	 * Triggers whose file event has arrived; collectChanges drains them together with
	 * pendingEvents under lock.
	 */
	private final Set readyEntries = new HashSet();
	private final List pendingEvents = new LinkedList();

	public static DirectoryMonitor create(final Integer bufferSizeOrNull, final Config2 listener, final String triggerPrefix) {
		if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (triggerPrefix == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			Preconditions.checkState(Platform.isWindows());
			// File.createTempFile rejects prefixes shorter than three characters, so trigger files
			// could not be created with a shorter prefix.
			Preconditions.checkState(triggerPrefix.length() > 2);
			final int bufferSize = (bufferSizeOrNull != null) ? bufferSizeOrNull.intValue() : 262144;
			// Returns null instead of a monitor when FileMonitor reports itself unavailable, so
			// callers must handle null.
			return FileMonitor.isAvailable() ? new WindowsDirectoryMonitor(bufferSize, listener, triggerPrefix) : null;
		}
	}

	private WindowsDirectoryMonitor(final int bufferSize, final Config2 listener, final String triggerPrefix) {
		if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (triggerPrefix == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			this.bufferSize = bufferSize;
			this.listener = listener;
			this.triggerPrefix = triggerPrefix;
		}
	}

	@Override
	public synchronized boolean watch(final File file, final WatchOptions supplier) throws IOException {
		if (!file.isDirectory()) {
			throw new IOException("Directory '" + file + "' does not exist anymore.");
		} else {
			// Paths that driveRootFor rejects, because of their drive type or the UNC setting, are
			// not watched and yield false rather than an exception.
			final File driveRoot = driveRootFor(file);
			if (driveRoot == null) {
				return false;
			} else {
				WatchedDirectory watchedDir = (WatchedDirectory) watchedDirs.get(driveRoot);
				if (watchedDir == null) {
					// The first directory on a drive starts a watcher on the whole drive root;
					// later directories on the same root only add registrations.
					final NativeWatcher watcher = new NativeWatcher(driveRoot, this, bufferSize);
					// The watcher reads its changes on its own daemon thread, which start opens.
					watcher.start();
					Clock.sleep(0.1);
					LOG.info("Starting to watch " + driveRoot);
					watchedDir = new WatchedDirectory(driveRoot, watcher);
					watchedDirs.put(driveRoot, watchedDir);
				}

				final Iterator itRegistrations = watchedDir.registrations.iterator();

				// Registering the same file twice throws ConfigurationException, which lists the
				// current registrations.
				while (itRegistrations.hasNext()) {
					final WatchRegistration registration = (WatchRegistration) itRegistrations.next();
					if (registration.file.equals(file)) {
						throw new ConfigurationException(file + " " + watchedDir.registrations);
					}
				}

				watchedDir.registrations.add(new WatchRegistration(file, supplier));
				return true;
			}
		}
	}

	@Override
	public synchronized void unwatch(final File file) throws IOException {
		WatchedDirectory watchedDir = null;
		WatchRegistration foundRegistration = null;
		Iterator itWatchedDir = watchedDirs.values().iterator();

		// The labeled break leaves watchedDir pointing at the directory that holds the matching
		// registration.
		outer:
		while (itWatchedDir.hasNext()) {
			watchedDir = (WatchedDirectory) itWatchedDir.next();
			final Iterator itWatchRegistration = watchedDir.registrations.iterator();

			while (itWatchRegistration.hasNext()) {
				final WatchRegistration registration = (WatchRegistration) itWatchRegistration.next();
				if (registration.file.equals(file)) {
					foundRegistration = registration;
					break outer;
				}
			}
		}

		if (watchedDir != null && foundRegistration != null) {
			// While other registrations remain, the watcher keeps running; only removing the last
			// registration stops it.
			if (watchedDir.registrations.size() > 1) {
				watchedDir.registrations.remove(foundRegistration);
			} else {
				LOG.info("Stopping to watch " + watchedDir.directory);

				try {
					// The final trigger runs while the registration is still listed, because
					// triggerDirectory finds the trigger directory through the registrations. The
					// finally block removes the registration, stops the watcher and unmaps the
					// root even if creating the trigger file fails.
					triggerDirectory(watchedDir, new WaitSignal(0));
				} finally {
					watchedDir.registrations.remove(foundRegistration);
					watchedDir.watcher.stop();
					watchedDirs.remove(watchedDir.directory);
				}
			}
		} else {
			LOG.warn("Couldn't find " + file + " to unwatch.");
		}
	}

	@Override
	public synchronized void trigger(final WaitSignal trigger) throws IOException {
		if (trigger == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (watchedDirs.size() == 0) {
			return;
		}
		// Each watched root gets one trigger attempt; a warning is logged only when none of them
		// could write a trigger file.
		boolean triggerPerformed = false;
      final Iterator itWatchedDir = watchedDirs.values().iterator();

      while(itWatchedDir.hasNext()) {
         final WatchedDirectory dir = (WatchedDirectory)itWatchedDir.next();
         triggerPerformed |= triggerDirectory(dir, trigger);
      }

      if (!triggerPerformed) {
         LOG.warn("No directory triggered.");
      }
	}

	@Override
	public Pair collectChanges() {
		synchronized(lock) {
			// Blocks until dispatchChange has queued an event or a ready trigger, and re-checks
			// after each wake-up.
			while(pendingEvents.isEmpty() && readyEntries.isEmpty()) {
				ThreadUtil.waitOn(lock);
			}
			// Both queues are copied and cleared in one locked step, so each event and each
			// trigger is handed out once.
			final List matches = new ArrayList(pendingEvents);
			final Set triggered = new HashSet(readyEntries);
			pendingEvents.clear();
			readyEntries.clear();
			return new Pair(matches, triggered);
		}
	}

	@Override
	public synchronized int pendingTriggerCount() {
		return pendingTriggers.size();
	}

	@Override
	public synchronized void flush() throws IOException {
		final Iterator itWatchedDir = watchedDirs.values().iterator();

		while(itWatchedDir.hasNext()) {
			final WatchedDirectory dir = (WatchedDirectory) itWatchedDir.next();
			triggerDirectory(dir, new WaitSignal(0));
			dir.watcher.stop();
		}

	}

	synchronized void dispatchChange(final List events) {
		synchronized (lock) {
			// Collects every registration's trigger directory so that trigger traffic can be told
			// apart from real changes.
			final Set triggerDirectories = new HashSet();
			final Iterator itWatchedDir = watchedDirs.values().iterator();

			while (itWatchedDir.hasNext()) {
				final WatchedDirectory watchedDir = (WatchedDirectory) itWatchedDir.next();
				final Iterator itRegistrations = watchedDir.registrations.iterator();

				while (itRegistrations.hasNext()) {
					final WatchRegistration registration = (WatchRegistration) itRegistrations.next();
					triggerDirectories.add(registration.callback.getFile());
				}
			}

			final Iterator itEvent = events.iterator();
			while (itEvent.hasNext()) {
				final FileEvent event = (FileEvent) itEvent.next();
				// Each event is matched against all outstanding trigger files; a match moves the
				// trigger to readyEntries, stamped with the event's sequence.
				if (pendingTriggers.size() > 0) {
					// Iterates over a copy of the keys because matched entries are removed from
					// the map inside the loop.
					final Iterator itPendingTriggers = new ArrayList(pendingTriggers.keySet()).iterator();
					while (itPendingTriggers.hasNext()) {
						final File pendingTriggerFile = (File) itPendingTriggers.next();
						if (TriggerMatcher.matches(event, pendingTriggerFile)) {
							final PendingTrigger pendingTrigger = (PendingTrigger) pendingTriggers.remove(pendingTriggerFile);
							pendingTrigger.setSequence(event.getSequence());
							readyEntries.add(pendingTrigger);
						}
					}
				}

				final File file = event.getFile();
				// trigger files and the changes they cause on their trigger directory are not reported
				if (file.getName().startsWith(triggerPrefix) && triggerDirectories.contains(file.getParentFile())
						|| event.getKind() == Detail.MODIFIED && triggerDirectories.contains(file)) {
					continue;
				}
				pendingEvents.add(event);
			}

			// Notifies even when nothing was queued; collectChanges then re-checks and waits
			// again.
			lock.notify();
		}
	}

	/**
	 * Writes at most one trigger per call: the first registration whose trigger directory exists
	 * gets the file, and true is returned. Registrations whose trigger directory is missing are
	 * skipped with a warning, and false means that none could be used.
	 */
	private boolean triggerDirectory(final WatchedDirectory dir, final WaitSignal trigger) throws IOException {
		final Iterator itRegistrations = dir.registrations.iterator();
		while (itRegistrations.hasNext()) {
			final WatchRegistration registration = (WatchRegistration) itRegistrations.next();
			final File triggerDirectory = registration.callback.getFile();
			// When both directories exist but share no common parent, the paths are logged and
			// their longest common character prefix is turned into a directory. The thrown message
			// names each check that fails. The prefix need not end at a separator: C:/a/x and
			// C:/a2/y share C:/a, which becomes C:/a/.
			if (FileUtil.getCommonParent(registration.file, triggerDirectory) == null && registration.file.isDirectory() && triggerDirectory.isDirectory()) {
				LOG.error("rootEntry.root=" + registration.file);
				LOG.error("triggerDirectory=" + triggerDirectory);
				final String path1 = PathUtils.getPath(registration.file, false);
				LOG.error("path1=" + path1);
				final String path2 = PathUtils.getPath(triggerDirectory, false);
				LOG.error("path2=" + path2);
            int i;
            for(i = 0; i < Math.min(path1.length(), path2.length()) && path1.charAt(i) == path2.charAt(i); ++i) {
            }

            String commonPath = path1.substring(0, i);
            if (!commonPath.endsWith("/")) {
               commonPath = commonPath + "/";
            }

            LOG.error("commonPath=" + commonPath);
            final File commonDir = (new File(commonPath)).getAbsoluteFile();
            final String commonCanonicalPath = PathUtils.getPath(commonDir, false);
            LOG.error("commonCanonicalPath=" + commonCanonicalPath);
            final StringBuilder sb = new StringBuilder();
            if (!path1.startsWith(commonCanonicalPath)) {
               sb.append("rootEntryPath does not start with commonCanonicalPath\n");
            }

            if (!path2.startsWith(commonCanonicalPath)) {
               sb.append("triggerDirectoryPath does not start with commonCanonicalPath\n");
            }

            if (!commonDir.isDirectory()) {
               sb.append("commonDir is not directory\n");
            }

            final String message = sb.toString().trim();
            LOG.error("..." + message);
            throw new ObjectIdException(message);
			} else if (!triggerDirectory.isDirectory()) {
				LOG.warn("Trigger directory '" + triggerDirectory + "' does not exist.");
			} else {
				File triggerFile;
				try {
					triggerFile = File.createTempFile(triggerPrefix, (String) null, triggerDirectory);
				} catch (final IOException e) {
					LOG.warn("Could not create trigger file with prefix " + triggerPrefix + " in " + triggerDirectory);
					throw e;
				}
				// The file is created and then deleted at once; the map entry keyed by the file is
				// what lets dispatchChange match the resulting events.
				pendingTriggers.put(triggerFile, PendingTrigger.create(trigger));
				triggerFile.delete();
				return true;
			}
		}
		LOG.warn("Couldn't determine any trigger directory for '" + dir.directory + "'.");
		return false;
	}

	private static File driveRootFor(final File file) {
		final String path = file.getAbsolutePath();
		// For example, C:\work\src gives colonPos 1 and root C:\. A path without a drive colon is
		// accepted only as a UNC path beginning with two backslashes, and in that case the path
		// itself, not a share root, is returned.
		final int colonPos = path.indexOf(":\\");
		if (colonPos == -1) {
			if (path.startsWith("\\\\") && WATCH_UNC_PATHS) {
				return file;
			} else {
				return null;
			}
		}
		final File root = new File(path.substring(0, colonPos + 2));
		// 3 is the Windows drive type of a fixed drive
		int driveType = Kernel32.INSTANCE.GetDriveType(path.substring(0, colonPos + 2));
		// Non-fixed drives are dropped only when WATCH_NON_FIXED_DRIVES is false.
		return driveType != 3 && !WATCH_NON_FIXED_DRIVES ? null : root;
	}
}
