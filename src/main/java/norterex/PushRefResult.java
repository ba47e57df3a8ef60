/*
 * Immutable record of the push planned for one context: the ref key, its remote URL entry, the
 * TrackingConfig built by pushOne, a forced flag and a tracking flag. The constructor rejects a
 * null ref, entry or outcome, so those getters never return null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class PushRefResult {
    private final RepositoryFileMapper ref;
    private final TrackingConfig outcome;
    private final RemoteUrlEntry branchInfo;
    /**
     * As built by pushOne, true only in push mode when a check result exists and reports
     * divergence.
     */
    private final boolean forced;
    /**
     * As built by pushOne, copied from the settings' isRemote value.
     */
    private final boolean tracking;

    public PushRefResult(@NotNull RepositoryFileMapper ref, @NotNull RemoteUrlEntry branchInfo, @NotNull TrackingConfig outcome, boolean forced, boolean track) {
        if (ref == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (branchInfo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (outcome == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.ref = ref;
            this.outcome = outcome;
            this.branchInfo = branchInfo;
            this.forced = forced;
            this.tracking = track;
        }
    }

    public boolean isForced() {
        return this.forced;
    }

    public RepositoryFileMapper getRef() {
        return this.ref;
    }

    public TrackingConfig getOutcome() {
        return this.outcome;
    }

    public RemoteUrlEntry getBranchInfo() {
        return this.branchInfo;
    }

    public boolean isTracking() {
        return this.tracking;
    }
}
