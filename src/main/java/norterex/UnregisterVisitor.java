/*
 * Walks a directory tree, undoing RegisterVisitor. Each directory's reference count is decremented
 * under the monitor's lock, and at zero the count entry is removed and its WatchKey cancelled.
 * Exclusions are not checked here.
 */
package norterex;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.WatchKey;
import java.nio.file.attribute.BasicFileAttributes;

class UnregisterVisitor extends ErrorTolerantVisitor {
	final WatchServiceFileMonitor monitor;

	UnregisterVisitor(WatchServiceFileMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	public FileVisitResult unregisterDirectory(Path pathToUnregister, @SuppressWarnings("unused") BasicFileAttributes attrs) {
		Preconditions.checkArgument(pathToUnregister.isAbsolute());
		WatchKey key = null;
		synchronized(this.monitor.lock) {
			int cnt;
			Integer c = (Integer)this.monitor.watchCounts.get(pathToUnregister);
			// A missing or non-positive count is logged and treated as zero, so the entry is
			// removed rather than going negative.
			if (c != null && c > 0) {
				cnt = c - 1;
			} else {
				WatchServiceFileMonitor.LOG.warn("No path-count found for " + pathToUnregister);
				cnt = new Integer(0);
			}

			if (cnt <= 0) {
				this.monitor.watchCounts.remove(pathToUnregister);
				key = (WatchKey)this.monitor.watchKeys.getKey(pathToUnregister);
				if (WatchServiceFileMonitor.LOG.isDebugEnabled()) {
					WatchServiceFileMonitor.LOG.debug("Removing watch for " + pathToUnregister);
				}
			} else {
				this.monitor.watchCounts.put(pathToUnregister, cnt);
			}
		}

		// The key is cancelled after the lock is released. It is null while the count is still
		// positive or when no key was mapped.
		if (key != null) {
			key.cancel();
		}

		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult preVisitDirectory(Object dir, BasicFileAttributes attrs) {
		return this.unregisterDirectory((Path)dir, attrs);
	}
}
