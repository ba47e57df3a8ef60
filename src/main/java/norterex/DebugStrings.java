/*
 * The hex identity hash tells distinct objects apart in logs, though two objects can still share a
 * hash.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Text helpers for debug output.
 */
public final class DebugStrings {
	private DebugStrings() {
	}

	/**
	 * "@" and the identity hash of the object in hex, to tell instances with equal texts apart.
	 */
	@NotNull
	public static String identitySuffix(@NotNull Object object) {
		return "@" + Integer.toHexString(System.identityHashCode(object));
	}
}
