/*
 * Immutable record whose fields are set once and read through getters. Only the revision and the
 * commit have accessors; the path appears only in toString.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One record of the SVN bridge's revision log: a branch path, the SVN revision and the git
 * commit it was converted to.
 */
public final class SvnRevisionMapEntry
{
    /**
     * Stands for "no record": revision 0 and no commit.
     */
    public static final SvnRevisionMapEntry EMPTY = new SvnRevisionMapEntry("", 0L, null);

    @NotNull
    private final String path;
    private final long index;
    @Nullable
    private final Commit commit;

    public SvnRevisionMapEntry(@NotNull String path, long index, @Nullable Commit commit)
    {
        this.path = path;
        this.index = index;
        this.commit = commit;
    }

    /**
     * The SVN revision of the record.
     */
    public long getIndex()
    {
        return index;
    }

    @Nullable
    public Commit getCommit()
    {
        return commit;
    }

    @Override
    public String toString()
    {
        // Formats as path@revision followed by the commit, for example trunk@42 and then the
        // commit's text, or null when there is no commit.
        return path + "@" + index + " " + commit;
    }
}
