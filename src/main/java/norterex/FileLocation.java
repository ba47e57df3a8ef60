/*
 * Tells whether a path is on a fixed local drive, checked through Kernel32 only on Windows, and
 * whether its canonical and absolute forms differ.
 */
package norterex;

import com.sun.jna.platform.win32.Kernel32;

import java.io.File;
import java.io.IOException;

public class FileLocation {
	public static boolean isLocalDrive(File path) {
		if (Platform.isWindows()) {
			return hasDriveType(path, Kernel32.DRIVE_FIXED);
		}
		return true;
	}

	public static boolean isNonCanonical(File file) {
		try {
			return !file.getCanonicalFile().equals(file.getAbsoluteFile());
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean hasDriveType(File file, int type) {
		String path = file.getAbsolutePath();
		int pos = path.indexOf(":\\");
		// Without a drive part such as C:\ the result is only whether the path starts with a
		// backslash, and no drive type is queried.
		if (pos == -1) {
			return path.startsWith("\\");
		}
		String root = path.substring(0, pos + 2);
		int actualType = Kernel32.INSTANCE.GetDriveType(root);
		return actualType == type;
	}
}
