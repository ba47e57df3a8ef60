/*
 * Immutable record of the running build's identity, filled in by BuildLoader from a properties
 * resource.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The version, build number and build date that a build records about itself.
 */
public final class BuildData {
    private final String version;
    /**
     * Boxed so that it can be null: BuildLoader passes null when the build key is missing or
     * empty, so callers must check before unboxing.
     */
    private final Integer buildNumber;
    private final Date buildDate;

    /**
     * The date reference is stored as given; Date is mutable, so changes made to the caller's
     * instance show through here.
     */
    public BuildData(@NotNull String version, @Nullable Integer buildNumber, @NotNull Date buildDate) {
        this.version = version;
        this.buildNumber = buildNumber;
        this.buildDate = buildDate;
    }

    @NotNull
    public String getVersion() {
        return version;
    }

    @Nullable
    public Integer getBuildNumber() {
        return buildNumber;
    }

    @NotNull
    public Date getBuildDate() {
        return buildDate;
    }
}
