/*
 * Holds one named branch's heads and its summarized closed and inactive state as final fields. A
 * null flag means the heads disagree. The head list is exposed only as a read-only view, so
 * callers cannot change it through getHeads.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One Mercurial named branch as read by sgbranches: its name, its heads and their summarized state.
 */
public class BranchEntry {
    private final HgRefName branch;
    private final Boolean closed;
    private final Boolean inactive;
    /**
     * Stored as given; the constructor does not check that it matches the size of heads.
     */
    private final int headCount;
    private final int sortOrder;
    private final List/*<BranchHead>*/ heads;

    /**
     * @param closed   whether the heads are closed; {@code null} when open and closed heads are mixed
     * @param inactive whether the heads are inactive; {@code null} when mixed
     */
    public BranchEntry(@NotNull HgRefName branch, @Nullable Boolean closed, @Nullable Boolean inactive, int headCount, int sortOrder, @NotNull List heads) {
        this.branch = branch;
        this.closed = closed;
        this.inactive = inactive;
        this.headCount = headCount;
        this.sortOrder = sortOrder;
        // This is a read-only view, not a copy, so later changes the caller makes to its own list
        // still show through getHeads.
        this.heads = Collections.unmodifiableList(heads);
    }

    @NotNull
    public HgRefName getBranch() {
        return branch;
    }

    /** The branch heads ({@link BranchHead}), in the order sgbranches printed them. */
    @NotNull
    public List getHeads() {
        return heads;
    }

    @Nullable
    public Boolean isClosed() {
        return closed;
    }

    @Nullable
    public Boolean isInactive() {
        return inactive;
    }

    public int getHeadCount() {
        return headCount;
    }

    @Override
    public String toString() {
        // Prints the branch followed by the list's bracketed, comma-separated head strings.
        return branch + " " + heads;
    }
}
