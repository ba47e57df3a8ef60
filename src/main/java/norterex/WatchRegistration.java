/*
 * Immutable pairing of a watched file with the WatchOptions whose getFile names its trigger
 * directory.
 */
package norterex;

import java.io.File;

final class WatchRegistration {
	public final File file;
	public final WatchOptions callback;

	WatchRegistration(final File fileArg, final WatchOptions callbackArg) {
		file = fileArg;
		callback = callbackArg;
	}

	@Override
	public String toString() {
		return file + " " + callback;
	}
}
