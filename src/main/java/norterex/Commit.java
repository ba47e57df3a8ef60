/*
 * Value type around a JGit ObjectId: equality and hash come from the id alone and toString gives
 * its hex name; instances come from a hex string, any AnyObjectId, or a RevCommit.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Id of a git object (a commit, or a blob the SVN bridge stores), comparing and hashing by id.
 */
public final class Commit
{
    private final ObjectId objectId;

    public Commit(@NotNull String sha)
    {
        this(ObjectId.fromString(sha));
    }

    private Commit(@NotNull AnyObjectId objectId)
    {
        // copy() yields an immutable ObjectId, so a mutable id passed in can change later without
        // affecting this object.
        this.objectId = objectId.copy();
    }

    /**
     * @return the id wrapped, or null for a null id (such as the old id of a ref just created).
     */
    @Nullable
    public static Commit of(@Nullable AnyObjectId objectId)
    {
        // Null stays null rather than being wrapped, so callers must check the result.
        return objectId == null ? null : new Commit(objectId);
    }

    @NotNull
    public static Commit fromRevCommit(@NotNull RevCommit commit)
    {
        return new Commit(commit.getId());
    }

    @NotNull
    public ObjectId getObjectId()
    {
        return objectId;
    }

    @Override
    public int hashCode()
    {
        return objectId.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Commit && objectId.equals(((Commit)o).objectId);
    }

    @Override
    public String toString()
    {
        return objectId.name();
    }
}
