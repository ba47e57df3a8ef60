/*
 * Per-root record holding the root directory, the NativeWatcher running on it, and the mutable
 * list of registrations beneath it.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class WatchedDirectory {
	public final List registrations = new ArrayList();
	public final NativeWatcher watcher;
	final File directory;

	WatchedDirectory(final File directory, final NativeWatcher stubWatcher) {
		this.directory = directory;
		watcher = stubWatcher;
	}
}
