/*
 * Immutable pair of a version and a build number that describes an update target; it has no equals
 * or ordering of its own, and toString renders, for example, version "2.1" with build 42 as "2.1
 * (build 42)".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A build to update to: its version and build number. Build number 0 stands below every
 * published build of that version.
 */
public final class Build {
    private final String version;
    private final int buildNumber;

    public Build(@NotNull String version, int buildNumber) {
        this.version = version;
        this.buildNumber = buildNumber;
    }

    @NotNull
    public String getVersion() {
        return version;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    @Override
    public String toString() {
        return version + " (build " + buildNumber + ")";
    }
}
