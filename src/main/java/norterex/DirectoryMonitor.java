/*
 * Contract for a directory change monitor: directories are registered and unregistered, triggers
 * are fired, and accumulated changes are collected or flushed.
 */
package norterex;

import java.io.File;
import java.io.IOException;

interface DirectoryMonitor {
	boolean watch(final File file, final WatchOptions supplier) throws IOException;

	void unwatch(final File file) throws IOException;

	void trigger(final WaitSignal trigger) throws IOException;

	Pair collectChanges() throws IOException;

	int pendingTriggerCount();

	void flush() throws IOException;
}
