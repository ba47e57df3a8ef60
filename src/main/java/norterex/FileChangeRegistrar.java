/*
 * Extends ChangeNotifier with registering a listener on a file with watch options, and removing
 * it.
 */
package norterex;

import java.io.File;

public abstract interface FileChangeRegistrar extends ChangeNotifier {
	public abstract void register(FileChangesListener listener, File file,
			WatchOptions options);

	public abstract void unregister(FileChangesListener listener);
}
