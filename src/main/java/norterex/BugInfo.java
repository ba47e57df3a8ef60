/*
 * Bundles the inputs of a bug status or report check; every getter except the enabled flag must
 * return a non-null value.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a bug status or report check needs: the build it is about, the server address to ask,
 * whether it is on, and the settings it reads and writes.
 */
interface BugInfo {
	@NotNull
	LicenseKey getInfo();

	@NotNull
	String getUrl();

	boolean isEnabled();

	@NotNull
	Config2 getConfig();
}
