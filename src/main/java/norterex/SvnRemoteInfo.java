/*
 * Immutable pair of a remote's name and the SVN revision a fetch has already reached; both values
 * are set once in the constructor and are only read afterwards.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An SVN remote as a fetch sees it: its name and the latest revision already fetched from it, -1
 * before the first fetch.
 */
public final class SvnRemoteInfo {
    @NotNull
    private final RemoteName name;
    private final long latestFetchedRevision;

    public SvnRemoteInfo(@NotNull RemoteName name, long latestFetchedRevision) {
        this.name = name;
        this.latestFetchedRevision = latestFetchedRevision;
    }

    @NotNull
    public RemoteName getName() {
        return name;
    }

    public long getLatestFetchedRevision() {
        return latestFetchedRevision;
    }
}
