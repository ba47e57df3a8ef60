/*
 * Holds one branch head as final fields. Its display name and string form come from the revision
 * id shortened by ShaShortener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One head of a Mercurial branch, as the branch state lists it: its revision, sort order, whether
 * it is closed or inactive, and how many commits it has.
 */
public final class BranchHead {
    private final RevisionId id;
    private final int order;
    /**
     * Read only by toString; no getter exposes it.
     */
    private final boolean inactive;
    private final boolean closed;
    private final int count;

    public BranchHead(@NotNull RevisionId id, int order, boolean inactive, boolean closed, int count) {
        this.id = id;
        this.order = order;
        this.inactive = inactive;
        this.closed = closed;
        this.count = count;
    }

    @NotNull
    public RevisionId getId() {
        return id;
    }

    /** The head's name: its revision, shortened. */
    @NotNull
    public String getName() {
        return ShaShortener.shorten(id);
    }

    public int getOrder() {
        return order;
    }

    public boolean isClosed() {
        return closed;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        // Closed takes precedence over inactive: a head that is both prints only " (closed)", and
        // a head that is neither prints just its short id.
        return getName() + (closed ? " (closed)" : inactive ? " (inactive)" : "");
    }
}
