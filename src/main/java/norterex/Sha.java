/*
 * Wraps a JGit ObjectId as a RevisionId, with equality, hashing and the SHA text all taken from
 * the id.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;

final class Sha
    implements RevisionId
{
    private final ObjectId objectId;

    Sha(ObjectId objectId) throws IllegalArgumentException
    {
        if (objectId == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        // Copies first, so the stored id is a plain immutable ObjectId even if a mutable instance
        // was passed; the check then enforces that exact class.
        objectId = objectId.copy();
        Preconditions.check(objectId.getClass() == ObjectId.class);
        this.objectId = objectId;
    }

    @Override
    public int hashCode()
    {
        return objectId.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null || o.getClass() != getClass())
            return false;
        return objectId.equals(((Sha)o).objectId);
    }

    @Override
    public String toString()
    {
        return getSha();
    }

    @Override
    public String getSha()
    {
        return objectId.name();
    }

    public ObjectId getObjectId()
    {
        return objectId;
    }
}
