/*
 * Wraps another DirectoryMonitor so that several paths resolving to the same canonical file share
 * one underlying watch. watch records each requested path against its canonical form and asks the
 * delegate only when no path for that canonical file is watched yet; unwatch drops the delegate
 * watch when the last such path goes. collectChanges maps each delegate event back onto every path
 * watching it. Both maps are guarded by this object's lock, while trigger, pendingTriggerCount and
 * flush pass straight through.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CanonicalFileMonitor implements DirectoryMonitor {
	private static final Logger2 log = LoggerFactory.getLogger("sc.file.monitor.canonical");
	/**
	 * Requested path to the canonical file it resolved to; its keys are exactly the paths
	 * currently watched through this wrapper.
	 */
	private final Map canonicalByFile;
	/**
	 * Canonical file to the requested paths that resolved to it; unwatch removes an entry once its
	 * set empties.
	 */
	private final Map watchersByCanonical;
	private final DirectoryMonitor delegate;

	public CanonicalFileMonitor(DirectoryMonitor delegate) {
		if (delegate == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		this.canonicalByFile = new HashMap();
		this.watchersByCanonical = new HashMap();
		this.delegate = delegate;
	}

	public synchronized boolean watch(File file, WatchOptions options) throws IOException {
		if (file == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		Preconditions.checkState(!this.canonicalByFile.containsKey(file));

		File canonicalFile = file;
		try {
			canonicalFile = file.getCanonicalFile();
		} catch (IOException e) {
			log.warn(e.getMessage());
		}
		Set watchers = (Set) this.watchersByCanonical.get(canonicalFile);
		// Only the first path for a canonical file starts a delegate watch; later ones share it
		// and succeed at once.
		boolean canWatch = (watchers != null) && (!watchers.isEmpty());
		if (!canWatch) {
			canWatch = this.delegate.watch(canonicalFile, options);
		}
		if (canWatch) {
			this.canonicalByFile.put(file, canonicalFile);
			if (watchers == null) {
				watchers = new HashSet();
				this.watchersByCanonical.put(canonicalFile, watchers);
			}
			watchers.add(file);
		}
		return canWatch;
	}

	public synchronized void unwatch(File file) throws IOException {
		File canonicalFile = (File) this.canonicalByFile.remove(file);
		if (canonicalFile == null) {
			return;
		}
		Set watchers = (Set) this.watchersByCanonical.get(canonicalFile);
		Preconditions.checkNotNull(watchers);
		watchers.remove(file);
		if (!watchers.isEmpty()) {
			return;
		}
		this.watchersByCanonical.remove(canonicalFile);
		this.delegate.unwatch(canonicalFile);
	}

	public void trigger(WaitSignal signal) throws IOException {
		if (signal == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		this.delegate.trigger(signal);
	}

	public Pair collectChanges() throws IOException {
		List events = new ArrayList();
		// The delegate is queried before taking the lock, so watch and unwatch are not held up
		// while it gathers events.
		Pair r = this.delegate.collectChanges();
		if (r == null) {
			return null;
		}
		synchronized (this) {
			Iterator i = ((Collection) r.getFirst()).iterator();
			while (i.hasNext()) {
				FileEvent event = (FileEvent) i.next();
				File file = event.getFile();
				File ancestor = file;
				Set watchers = null;
				// Climbs from the event path toward the root until it reaches a watched canonical
				// file or runs out of parents.
				for (;;) {
					if (ancestor == null) {
						break;
					}
					watchers = (Set) this.watchersByCanonical.get(ancestor);
					if (watchers != null)
						break;
					ancestor = ancestor.getParentFile();
				}
				if (ancestor == null) {
					// Events under no watched file are forwarded unchanged.
					Preconditions.checkState(watchers == null);
					events.add(event);
				} else {
					Preconditions.checkNotNull(watchers);
					String fileString = file.getAbsolutePath();
					String suffixString = ancestor.getAbsolutePath();
					Preconditions.checkState(fileString.length() >= suffixString.length());
					// The part below the watched ancestor is re-rooted under each requested path:
					// with /home/u/link resolving to /data/proj, an event on /data/proj/src/A.java
					// gives remainder /src/A.java and a reported event on /home/u/link/src/A.java.
					String remainder = fileString.substring(suffixString.length());
					Iterator i1 = watchers.iterator();
					while (i1.hasNext()) {
						File watcher = (File) i1.next();
						File watched = new File(watcher, remainder);
						events.add(new FileEvent(watched, event.getKind()));
					}
				}
			}
			return new Pair(events, r.getSecond());
		}
	}

	public int pendingTriggerCount() {
		return this.delegate.pendingTriggerCount();
	}

	public void flush() throws IOException {
		this.delegate.flush();
	}
}
