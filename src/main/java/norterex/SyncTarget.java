/*
 * An immutable record of where a working tree syncs, filled in once by its constructor and read
 * through package-private getters, so only code in this package builds or reads it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where one working tree is synchronized: the remote, the local branch and the branch it tracks
 * there (none for a local remote), and whether the push context was enabled when the target was
 * taken.
 */
final class SyncTarget {
    @NotNull
    private final RemoteUrlEntry remote;
    @NotNull
    private final RefName localBranch;
    /**
     * Null means no tracked branch; getTrackedBranch passes the null on, so callers must check it.
     */
    @Nullable
    private final RefName trackedBranch;
    /**
     * A snapshot taken at construction; later changes to the push context don't reach this object.
     */
    private final boolean enabled;

    SyncTarget(@NotNull RemoteUrlEntry remote, @NotNull RefName localBranch, @Nullable RefName trackedBranch, boolean enabled) {
        this.remote = remote;
        this.localBranch = localBranch;
        this.trackedBranch = trackedBranch;
        this.enabled = enabled;
    }

    @NotNull
    RemoteUrlEntry getRemote() {
        return remote;
    }

    @NotNull
    RefName getLocalBranch() {
        return localBranch;
    }

    @Nullable
    RefName getTrackedBranch() {
        return trackedBranch;
    }

    boolean isEnabled() {
        return enabled;
    }
}
