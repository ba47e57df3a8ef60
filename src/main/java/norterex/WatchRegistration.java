package norterex;

import java.io.File;

/**
 * The callback supplies the directory in which trigger files are created.
 */
final class WatchRegistration {
	public final File file;
	public final FileSupplier callback;

	WatchRegistration(final File fileArg, final FileSupplier callbackArg) {
		file = fileArg;
		callback = callbackArg;
	}

	@Override
	public String toString() {
		return file + " " + callback;
	}
}
