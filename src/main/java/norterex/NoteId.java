/*
 * Wraps a RevisionId as a note's identity. A NoteId can be made at random, from an existing id, or
 * by parsing SHA text. Equality and hash follow the wrapped id, and toString and getId both return
 * its full SHA text.
 */
package norterex;

import java.security.MessageDigest;
import java.util.Random;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;

public class NoteId {

    private final RevisionId objectId;

    /**
     * Random bytes as long as one digest are hashed once, giving a random value with the shape of
     * an object id.
     */
    public static NoteId generate() {
        final MessageDigest md = Constants.newMessageDigest();

        final Random random = new Random();
        final byte[] bytes = new byte[md.getDigestLength()];

        random.nextBytes(bytes);
        md.update(bytes);

        final ObjectId objectId = ObjectId.fromRaw(md.digest());

        return new NoteId(Shas.wrap(objectId));
    }

    public static NoteId of(RevisionId objectId) {
        if (objectId == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        NoteId __result__ = new NoteId(objectId);
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    public static NoteId parse(String value) {
        if (value == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        // Text that is not a SHA gives null instead of an exception; HeaderedRecord.read relies on
        // this to treat a malformed id as missing.
        if (!Shas.isSha(value)) {
            return null;
        }

        return new NoteId(Shas.parse(value));
    }

    private NoteId(RevisionId objectId) {
        if (objectId == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        this.objectId = objectId;
    }

    @Override
    public String toString() {
        return objectId.getSha();
    }

    @Override
    public boolean equals(Object obj) {
        // The exact class check means only NoteId instances with equal wrapped ids compare equal.
        return (obj != null &&
                obj.getClass() == NoteId.class &&
                objectId.equals(((NoteId)obj).objectId));
    }

    @Override
    public int hashCode() {
        return objectId.hashCode();
    }

    public String getAbbreviated() {
        // ShaShortener.shorten supplies the short form, while getId returns the full SHA.
        String __result__ = ShaShortener.shorten(objectId);
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    public String getId() {
        return objectId.getSha();
    }

}
