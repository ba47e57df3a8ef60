/*
 * Reads and changes per-branch tracking settings keyed by BranchName: two lookups return a branch
 * and a remote for a key, and five operations change or clear those settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The two lookups may return null for an unknown key. The changing operations report failure as
 * NorteRexException, and clearTracking needs no check.
 */
public interface BranchTrackingConfig
{
    @Nullable
    BranchName getUpstreamBranch(@NotNull BranchName key);

    @Nullable
    RemoteName getUpstreamRemote(@NotNull BranchName key);

    void removeTracking(@NotNull BranchName key) throws NorteRexException;

    void trackRemoteRef(@NotNull BranchName source, @Nullable RemoteName remote, @NotNull BranchName target) throws NorteRexException;

    /**
     * Only the key must be non-null; the remote and the binding may both be null.
     */
    void setTracking(@NotNull BranchName key, @Nullable RemoteName value, @Nullable BranchBinding entry) throws NorteRexException;

    void clearTracking(@NotNull BranchName branch);

    void trackLatest(@NotNull BranchName branch) throws NorteRexException;
}
