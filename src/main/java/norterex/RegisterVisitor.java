/*
 * Walks a directory tree and registers each directory with the monitor's watch service. A per-path
 * reference count lets overlapping registrations share one WatchKey, and excluded directories are
 * skipped with their whole subtree. The count map and key map are updated together under the
 * monitor's lock, and access-denied failures are tolerated by the base visitor.
 */
package norterex;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.WatchKey;
import java.nio.file.attribute.BasicFileAttributes;

class RegisterVisitor extends ErrorTolerantVisitor {
	final WatchServiceFileMonitor monitor;

	RegisterVisitor(WatchServiceFileMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	public FileVisitResult registerDirectory(Path pathToRegister, @SuppressWarnings("unused") BasicFileAttributes attrs) throws IOException {
		Preconditions.checkArgument(pathToRegister.isAbsolute());
		if (this.monitor.isExcluded(pathToRegister)) {
			if (WatchServiceFileMonitor.LOG.isDebugEnabled()) {
				WatchServiceFileMonitor.LOG.debug("Skipping subtree " + pathToRegister);
			}

			return FileVisitResult.SKIP_SUBTREE;
		} else {
			synchronized(this.monitor.lock) {
				int newCount;
				Integer old = (Integer)this.monitor.watchCounts.get(pathToRegister);
				WatchKey key = (WatchKey)this.monitor.watchKeys.getKey(pathToRegister);
				// With no count yet, a fresh key is registered unless one is already mapped, and
				// the count starts at 1.
				if (old == null) {
					if (key != null) {
						WatchServiceFileMonitor.LOG.warn("watch count for " + pathToRegister + " is null, but key is present.");
					} else {
						key = pathToRegister.register(this.monitor.watchService, WatchServiceFileMonitor.ENTRY_KINDS);
						this.monitor.watchKeys.put(key, pathToRegister);
						if (WatchServiceFileMonitor.LOG.isDebugEnabled()) {
							WatchServiceFileMonitor.LOG.debug("Registering watch for " + pathToRegister);
						}
					}

					newCount = new Integer(1);
				} else {
					// A count with no key means the two maps disagree. A new key is registered so
					// the path is watched again, and the count still grows.
					if (key == null) {
						WatchServiceFileMonitor.LOG.warn("watch count for " + pathToRegister + " is " + old + ", but key is present.");
						key = pathToRegister.register(this.monitor.watchService, WatchServiceFileMonitor.ENTRY_KINDS);
						this.monitor.watchKeys.put(key, pathToRegister);
						if (WatchServiceFileMonitor.LOG.isDebugEnabled()) {
							WatchServiceFileMonitor.LOG.debug("Registering watch for " + pathToRegister);
						}
					}

					// For example, a directory reached from two watched roots ends with count 2,
					// so one UnregisterVisitor pass leaves it watched.
					newCount = old + 1;
				}

				this.monitor.watchCounts.put(pathToRegister, newCount);
			}

			return FileVisitResult.CONTINUE;
		}
	}

	@Override
	public FileVisitResult preVisitDirectory(Object dir, BasicFileAttributes attrs) throws IOException {
		return this.registerDirectory((Path)dir, attrs);
	}
}
