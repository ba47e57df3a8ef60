/*
 * Watch state for one directory: the path used as the key, the listener registered for it, and the
 * change entries collected until a refresh pass reads and clears them.
 */
package norterex;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

final class MonitoredRepo {

	final File path;
	final FileChangesListener listener;
	// protected by "monitors"
	final Set changedFiles = new HashSet();

	MonitoredRepo(final File path, final FileChangesListener listener) {
		this.path = path;
		this.listener = listener;
	}

}
