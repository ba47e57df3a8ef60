/*
 * Immutable result of one RefSyncTask run, which builds it in a finally block and publishes it to
 * the owning checker under its lock. The flags default to false and the two strings may be null
 * when the run stopped early or failed.
 */
package norterex;

import java.util.Set;

class PushResult {

    private final boolean updated;
    private final boolean diverged;
    private final Set trackedRefs;
    private final String upstreamName;
    private final String remoteName;

    /**
     * trackedRefs is stored as given, not copied.
     */
    public PushResult(final boolean updated,
                      final boolean diverged,
                      final Set trackedRefs,
                      final String upstreamName,
                      final String remoteName) {

        this.updated = updated;
        this.diverged = diverged;
        this.trackedRefs = trackedRefs;
        this.upstreamName = upstreamName;
        this.remoteName = remoteName;
    }

    public boolean getUpdated() {
        return updated;
    }

    public boolean getDiverged() {
        return diverged;
    }

    public Set getTrackedRefs() {
        return trackedRefs;
    }

    public String getUpstreamName() {
        return upstreamName;
    }

    public String getRemoteName() {
        return remoteName;
    }
}
