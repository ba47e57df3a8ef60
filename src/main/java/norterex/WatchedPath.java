/*
 * Represents a watched file as a normalized path prefix and matches changed paths against it.
 * Matching ignores case when the filesystem treats differently cased names as one file.
 */
package norterex;

import java.io.File;

final class WatchedPath {
	private static final Logger2 log = LoggerFactory.getLogger("sc.file.change");
	private final File file;
	private final String prefix;
	private final boolean caseInsensitive;

	public static String normalizePath(File file) {
		String result = file.getAbsolutePath().replace(File.separatorChar, '/');
		return FileEncodings.normalize(result);
	}

	public WatchedPath(File file) {
		this.file = file;
		
		// Case sensitivity is probed by asking whether the all-lowercase and all-uppercase forms
		// of the path are the same file.
		this.caseInsensitive = FileUtil.isSameFile(new File(file.getAbsolutePath().toLowerCase()),
				new File(file.getAbsolutePath().toUpperCase()), log);
		this.prefix = this.caseInsensitive ? normalizePath(file).toLowerCase() : normalizePath(file);
	}

	@Override
	public boolean equals(Object o) {
		if ((o == null) || (o.getClass() != WatchedPath.class)) {
			return false;
		}
		// Equality and hash use only the file, so registrations on the same file share one entry
		// in ChangeRegistry.createBatch.
		return this.file.equals(((WatchedPath) o).file);
	}

	@Override
	public int hashCode() {
		return this.file.hashCode();
	}

	public File getFile() {
		return this.file;
	}

	public FilePath matchChange(String path, String pathLower) {
		// Lowercasing ASCII text never changes its length, so a mismatch on all-ASCII input means
		// the two strings do not belong together; the substring below relies on their lengths
		// being equal.
		if ((path.length() != pathLower.length()) && !hasNonAscii(path)) {
			throw new ConfigurationException(DebugText.quote(path, false) + "\n" + DebugText.quote(pathLower, false));
		}
		if (this.caseInsensitive) {
			if (!pathLower.startsWith(this.prefix)) {
				return null;
			}
		} else {
			if (!path.startsWith(this.prefix)) {
				return null;
			}
		}
		// The remainder keeps the original case: prefix /p/src and path /p/src/a/B.java give
		// /a/B.java.
		return FilePath.fromString(path.substring(this.prefix.length()));
	}

	private static boolean hasNonAscii(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 127) {
				return true;
			}
		}
		return false;
	}
}
