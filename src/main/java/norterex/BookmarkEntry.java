/*
 * Immutable record of one bookmark. revision may be null and is returned as stored. toString joins
 * name and revision with "@", so a missing revision prints as "null" after the "@".
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One Mercurial bookmark as read by sgbranches: its name, the revision it points at and its distance.
 */
public class BookmarkEntry {
    private final HgRefName name;
    private final RevisionId revision;
    private final int distance;

    public BookmarkEntry(@NotNull HgRefName name, @Nullable RevisionId revision, int distance) {
        this.name = name;
        this.revision = revision;
        this.distance = distance;
    }

    @NotNull
    public HgRefName getName() {
        return name;
    }

    @Nullable
    public RevisionId getRevision() {
        // Callers must handle null, since the constructor accepts a missing revision.
        return revision;
    }

    /** The distance sgbranches reports for the bookmark, shown as its badge. */
    public int getCount() {
        return distance;
    }

    @Override
    public String toString() {
        return name + "@" + revision;
    }
}
