/*
 * Returns the watch-service monitor from WatchServiceFileMonitor.create and ignores the directory
 * argument; the private constructor keeps the class from being instantiated.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Stand-in for the native macOS file monitor, which is not part of this build: on macOS the
 * directories are watched by the Java file monitor instead. The connection directory, through
 * which the native monitor would report, is not used.
 */
final class MacDirectoryMonitor {
	private MacDirectoryMonitor() {
	}

	@NotNull
	public static DirectoryMonitor create(File connectionDir) {
		return WatchServiceFileMonitor.create();
	}
}
