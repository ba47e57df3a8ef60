/*
 * Pairs a status type with an optional path, which the status reader fills with a copy's source.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class FileStatusInfo {

	/**
	 * Two nulls match and a single null does not. Otherwise both the type and the path must be
	 * equal.
	 */
	public static boolean sameState(final FileStatusInfo status1, final FileStatusInfo status2) {
		if (status1 == null) {
			return status2 == null;
		} else if (status2 == null) {
			return false;
		} else {
			return ObjectUtil.equal(status1.type, status2.type) && ObjectUtil.equal(status1.path, status2.path);
		}
	}

	private final FileStatusType type;
	private final FilePath path;

	public FileStatusInfo(@NotNull final FileStatusType type, final FilePath path) {
		this.type = type;
		this.path = path;
	}

	@Override
	public String toString() {
		return "type=" + type;
	}

	public FileStatusType getType() {
		return type;
	}

	public FilePath getPath() {
		return path;
	}
}
