package norterex;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.ObjectId;

public class Shas
{
    /**
     * Takes a {@link RevisionId}, expecting it to be a {@link Sha}, and returns its JGit {@link ObjectId}. Otherwise a
     * {@link ProcessException} is thrown.
     *
     * @param sha Sha
     * @return ObjectId
     */
    @SneakyThrows
    public static ObjectId toObjectId(RevisionId sha)
    {
        // Any other RevisionId implementation, or null, is rethrown as a ProcessException without a
        // throws declaration.
        if (!(sha instanceof Sha))
            throw new ProcessException("Invalid SHA '" + sha + "'.");
        return ((Sha)sha).getObjectId();
    }

    /**
     * Tells, if specified string is a full object id.
     *
     * @param text string
     * @return {@code true} if string is an object id
     */
    public static boolean isSha(String text)
    {
        return ObjectId.isId(text);
    }

    /**
     * Parses given full-blown SHA-1 hash and constructs a Sha. Hash MUST match {@link ObjectId#isId(String)}
     *
     * @param shaStr SHA-1 hash, must not be {@code null}
     * @return Sha
     */
    public static RevisionId parse(String shaStr)
        throws IllegalArgumentException
    {
        // Only a full-length hex id is accepted; abbreviated ids fail the precondition.
        Preconditions.check(shaStr != null && ObjectId.isId(shaStr));
        return new Sha(ObjectId.fromString(shaStr));
    }

    /**
     * Wraps an {@link ObjectId} from Eclipse JGit's lib in a {@link RevisionId} implementation
     *
     * @param objectId ObjectId
     * @return Sha
     */
    public static RevisionId wrap(ObjectId objectId)
    {
        if (objectId == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        return new Sha(objectId);
    }
}
