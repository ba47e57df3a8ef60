/*
 * Turns java.nio WatchService keys into batches of FileEvents and released wait signals. The
 * constructor and watch register every directory of a tree through RegisterVisitor. unwatch walks
 * the tree again with UnregisterVisitor; both visitors share watchKeys and watchCounts under lock.
 * trigger creates a file in the hidden temp directory and maps its path to a PendingTrigger; when
 * collectChanges sees an event for that file, the trigger comes back as an unlock, marking the
 * point in the stream where it was seen. create wraps the monitor in a CanonicalFileMonitor.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Directory watcher on the platform WatchService that registers whole trees, counts repeated
 * registrations per directory and handles lock files in a hidden temp directory.
 */
public final class WatchServiceFileMonitor implements DirectoryMonitor {
	static final Logger2 LOG = LoggerFactory.getLogger("sc.file.monitor");
	static final WatchEvent.Kind[] ENTRY_KINDS;
	private final Path tempDir;
	final WatchService watchService;
	/**
	 * Every access in this class to pendingWatches, watchKeys, watchCounts and lockFiles holds
	 * this lock, while registerTree and the blocking poll run outside it.
	 */
	final Object lock = new Object();
	private final Set pendingWatches = new HashSet();
	final KeyPathMap watchKeys = new KeyPathMap();
	/**
	 * When a key stops being valid in collectChanges, its path's entry is removed outright, not
	 * decremented.
	 */
	final Map watchCounts = new HashMap();
	private final Map lockFiles = new HashMap();
	/**
	 * Read once per instance from the filemonitor.exclude setting.
	 */
	private final Set excludePatterns = parseExcludePatterns(ConfigReader.getString("filemonitor.exclude"));

	/**
	 * Returns null after logging when the WatchService or the temp directory cannot be created, so
	 * callers must check the result.
	 */
	public static DirectoryMonitor create() {
		try {
			return new CanonicalFileMonitor(new WatchServiceFileMonitor());
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	private WatchServiceFileMonitor() throws IOException {
		// The service must exist before registerTree below, which registers keys with it.
		this.watchService = FileSystems.getDefault().newWatchService();
		// The temp file path becomes the watched temp location; lock files are created there and
		// their events are consumed as unlocks, not reported.
		File tempDirFile = Files.createTempDirectory("com.example.sc.filemonitor").toFile();
		this.tempDir = tempDirFile.toPath();
		FileUtil.hide(this.tempDir.toFile());
		FileUtil.deleteOnExit(this.tempDir.toFile());
		// Watching the temp directory is what makes creating a lock file produce an event that
		// collectChanges can match to its trigger.
		this.registerTree(this.tempDir);
		LOG.info("Exclude patterns: " + this.excludePatterns);
	}

	@Override
	public boolean watch(File file, WatchOptions watchCallback) throws IOException {
		LOG.info("Adding watch for '" + file + "', canonical: '" + FileUtil.canonicalPath(file, LOG) + "'");
		synchronized(this.lock) {
			this.pendingWatches.add(file);
		}

		// If registration fails, registerTree calls unwatch, which also removes the file from
		// pendingWatches, and the exception propagates; otherwise the result is always true.
		this.registerTree(file.toPath());
		return true;
	}

	@Override
	public void unwatch(File path) {
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			LOG.info("Removing watch for '" + path + "', canonical: '" + FileUtil.canonicalPath(path, LOG) + "'");
			synchronized(this.lock) {
				this.pendingWatches.remove(path);
			}

			try {
				// Walks the tree and decrements each directory's watch count; a failed walk is
				// only logged.
				Files.walkFileTree(path.toPath().toAbsolutePath(), new UnregisterVisitor(this));
			} catch (IOException e) {
				LOG.warn(e.getMessage());
			}

		}
	}

	@Override
	public void trigger(WaitSignal lockRequest) throws IOException {
		if (lockRequest == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			synchronized(this.lock) {
				// A null suffix gives a name that starts with lock and ends in .tmp. Creating the
				// file and putting it into the map under one lock means that collectChanges, which
				// looks lock paths up under the same lock, cannot miss the entry.
				File lockTempFile = File.createTempFile("lock", (String)null, this.tempDir.toFile());
				this.lockFiles.put(lockTempFile.toPath(), PendingTrigger.create(lockRequest));
			}
		}
	}

	@Override
	public Pair collectChanges() throws IOException {
		// The method returns as soon as either collection is non-empty, so each returned Pair
		// holds the results of a single key.
		Set unlocks = new HashSet();
		List result = new ArrayList();

		while(true) {
			while(true) {
				WatchKey graphKey = this.watchService.poll();
				if (graphKey == null) {
					try {
						// With no key ready the thread sleeps 100 ms and polls again; an interrupt
						// is swallowed, so the method returns only with events, unlocks or an
						// exception.
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						;
					}
				} else {
					Path watchPath;
					synchronized(this.lock) {
						watchPath = (Path)this.watchKeys.get(graphKey);
					}

					// Keys no longer mapped to a path are skipped without reset.
					if (watchPath != null) {
						// The check throws unless the key's path is absolute, so every
						// modification resolved below is absolute as well.
						Preconditions.checkArgument(watchPath.isAbsolute());
						List events = graphKey.pollEvents();
						List modifications = new ArrayList(events.size());
						Set creations = new HashSet();
						Set deletions = new HashSet();
						Iterator iterator = events.iterator();

						while(iterator.hasNext()) {
							WatchEvent event = (WatchEvent)iterator.next();
							WatchEvent.Kind kind = event.kind();
							// On overflow all pending locks are released and one structure-changed
							// event for the watched directory is returned, dropping the rest of
							// the batch.
							if (kind == StandardWatchEventKinds.OVERFLOW) {
								LOG.warn("FileMonitor overflow; everything is considered as dirty.");
								// A WatchService key is queued again only after reset, so
								// resetting before the early return keeps this directory
								// signalling.
								graphKey.reset();
								synchronized(this.lock) {
									Iterator lockIterator = this.lockFiles.values().iterator();

									while(lockIterator.hasNext()) {
										PendingTrigger lockFile = (PendingTrigger)lockIterator.next();
										unlocks.add(lockFile);
									}

									this.lockFiles.clear();
									// Unlike the normal path below, these triggers are released
									// without setSequence being called.
									return new Pair(Collections.singleton(new FileEvent(watchPath.toFile(), Detail.STRUCTURE_CHANGED)), unlocks);
								}
							}

							Path path = (Path)event.context();
							// The event context is the entry's name relative to the key's
							// directory, so resolving it gives the full path.
							Path modification = watchPath.resolve(path);
							if (this.isExcluded(modification)) {
								if (LOG.isDebugEnabled()) {
									LOG.debug("Ignoring modification in " + modification);
								}
							} else {
								if (LOG.isDebugEnabled()) {
									LOG.debug("Modification " + modification + "(kind=" + kind + ")");
								}

								modifications.add(modification);
								// A newly created directory is registered at once so changes
								// inside it are seen.
								if (kind == StandardWatchEventKinds.ENTRY_CREATE && Files.isDirectory(modification, LinkOption.NOFOLLOW_LINKS)) {
									this.registerTree(modification);
									creations.add(modification);
								} else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
									deletions.add(modification);
								}
							}
						}

						synchronized(this.lock) {
							Iterator modIterator = modifications.iterator();

							while(modIterator.hasNext()) {
								Path modification = (Path)modIterator.next();
								// A change to a lock file releases that lock at the current event
								// counter instead of producing an event.
								PendingTrigger lockFile = (PendingTrigger)this.lockFiles.remove(modification);
								if (lockFile != null) {
									lockFile.setSequence(FileEvent.getCounter());
									unlocks.add(lockFile);
								} else if (!modification.getParent().equals(this.tempDir) && !modification.equals(this.tempDir)) {
									// Created directories and deletions count as structure
									// changes; everything else as modified.
									Detail kind = !creations.contains(modification) && !deletions.contains(modification) ? Detail.MODIFIED : Detail.STRUCTURE_CHANGED;
									result.add(new FileEvent(modification.toFile(), kind));
								}
							}
						}

						// An invalid key is dropped together with its path's watch count.
						if (!graphKey.reset()) {
							// reset returns false once the key is invalid, for example after its
							// directory was deleted; removing the mapping makes later polls skip
							// that key.
							synchronized(this.lock) {
								Path path = (Path)this.watchKeys.remove(graphKey);
								if (path != null) {
									this.watchCounts.remove(path);
								}
							}
						}

						// When every event was excluded or was temp directory noise, both
						// collections stay empty and polling goes on.
						if (result.size() > 0 || unlocks.size() > 0) {
							return new Pair(result, unlocks);
						}
					}
				}
			}
		}
	}

	@Override
	public int pendingTriggerCount() {
		synchronized(this.lock) {
			// Counts triggers whose files have not yet produced an event; an overflow clears them
			// all.
			return this.lockFiles.size();
		}
	}

	@Override
	public void flush() {
		// File.delete removes only an empty directory, so this has no effect while lock files
		// remain in it.
		this.tempDir.toFile().delete();
	}

	boolean isExcluded(Path path) {
		Iterator iterator;
		// A path is excluded when any pattern matches its full string form.
		if (this.excludePatterns.isEmpty()) {
			// With no patterns, nothing is excluded and no iteration happens.
			return false;
		} else {
			iterator = this.excludePatterns.iterator();

			ExcludePattern excludePattern;
			do {
				if (!iterator.hasNext()) {
					return false;
				}

				excludePattern = (ExcludePattern)iterator.next();
			} while(!excludePattern.matches(path.toString()));

			return true;
		}
	}

	private void registerTree(Path watchPath) throws IOException {
		if (watchPath == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			try {
				// On failure, directories registered so far are unregistered before the error is
				// rethrown.
				Files.walkFileTree(watchPath.toAbsolutePath(), new RegisterVisitor(this));
			} catch (IOException e) {
				this.unwatch(watchPath.toAbsolutePath().toFile());
				throw e;
			}
		}
	}

	private static Set parseExcludePatterns(String patterns) {
		// Example: if the split yields a and b**c, both patterns get false, because the contains
		// test looks at the whole setting.
		Set result = new HashSet();
		Iterator iterator = Strings.split(Strings.normalize(patterns), ";", false).iterator();

		while(iterator.hasNext()) {
			String singlePattern = (String)iterator.next();
			// Every pattern gets the same flag, true only when the whole setting contains no "**".
			result.add(new ExcludePattern(singlePattern, !patterns.contains("**")));
		}

		return result;
	}

	static {
		ENTRY_KINDS = new WatchEvent.Kind[]{StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY};
	}

}
