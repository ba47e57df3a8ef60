/*
 * Moves files to the platform trash through JNA's FileUtils and reports whether a trash exists.
 */
package norterex;

import com.sun.jna.LastErrorException;
import com.sun.jna.platform.FileUtils;

import java.io.File;
import java.io.IOException;

public final class TrashUtils {
	public static boolean isTrashAvailable() {
		return FileUtils.getInstance().hasTrash();
	}

	public static void moveFilesToTrash(File[] files) throws IOException {
		try {
			try {
				FileUtils.getInstance().moveToTrash(files);
			} catch (LastErrorException e) {
				throw new IOException(e);
			}
		} catch (Throwable t) {
			// Any throwable, including the wrapped IOException, is rethrown unchanged through the
			// generic cast instead of being wrapped again.
			throw rethrowUnchecked(t);
		}
	}

	// Lets checked exceptions escape without a throws clause.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		// Outside Windows and macOS, when there is no trash support, a .Trash directory is created
		// under the home directory; mkdir just returns false if it already exists.
		if (!Platform.isWindows() && !Platform.isMac() && !isTrashAvailable()) {
			File trashDir = new File(ConfigReader.homeDir, "/.Trash");

			trashDir.mkdir();
		}
	}
}
