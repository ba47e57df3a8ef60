/*
 * Identifies what a note is attached to: a commit, a ref plus a commit, a note id, or a global
 * prefix. Each static factory sets only its own fields and leaves the rest null, and the private
 * constructor limits selectors to these four shapes. equals, hashCode and toString all handle
 * nulls in the same four fields.
 */
package norterex;

public class RevisionSelector {

    private final RevisionId commit;
    private final RefName ref;
    private final NoteId noteId;
    private final String globalPrefix;

    /**
     * Only the commit is set, so this selector is never equal to ofRefAndCommit with the same
     * commit, because ref differs.
     */
    public static RevisionSelector ofCommit(RevisionId commit) {
        if (commit == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        
        RevisionSelector __result__ = new RevisionSelector(commit, null, null, null);
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    /**
     * Both parts are required; the ref is stored next to the commit, not in place of it.
     */
    public static RevisionSelector ofRefAndCommit(RefName ref, RevisionId commit) {
        if (ref == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        if (commit == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1)); }
        
        RevisionSelector __result__ = new RevisionSelector(commit, ref, null, null);
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    public static RevisionSelector ofNoteId(NoteId noteId) {
        if (noteId == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        
        RevisionSelector __result__ = new RevisionSelector(null, null, noteId, null);
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    /**
     * Only null is rejected, so an empty prefix is accepted.
     */
    public static RevisionSelector ofGlobalPrefix(String globalPrefix) {
        if (globalPrefix == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        
        RevisionSelector __result__ = new RevisionSelector(null, null, null, globalPrefix);
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    private RevisionSelector(RevisionId commit, RefName ref, NoteId noteId, String globalPrefix) {
        this.commit = commit;
        this.ref = ref;
        this.noteId = noteId;
        this.globalPrefix = globalPrefix;
    }

    @Override
    public int hashCode() {
        // Each null field adds 0 to the XOR, matching equals, which treats two nulls as equal.
        return (commit != null ? commit.hashCode() : 0) ^
               (ref != null ? ref.hashCode() : 0) ^
               (noteId != null ? noteId.hashCode() : 0) ^
               (globalPrefix != null ? globalPrefix.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj == null) ||
            (obj.getClass() != getClass())) {
            return false;
        }

        RevisionSelector other = (RevisionSelector)obj;

        return ObjectUtil.equal(
                   commit,
                   other.commit) &&
               ObjectUtil.equal(
                   ref,
                   other.ref) &&
               ObjectUtil.equal(
                   noteId,
                   other.noteId) &&
               ObjectUtil.equal(
                   globalPrefix,
                   other.globalPrefix);
    }

    @Override
    public String toString() {
        // Non-null fields are listed in a fixed order and separated by commas. For example,
        // ofRefAndCommit prints "[commit=…,ref=…]" with the ref's full name, and ofNoteId prints
        // "[noteId=<sha>]".
        StringBuilder sb = new StringBuilder();

        if (commit != null) {
            sb.append("commit=");
            sb.append(commit);
        }

        if (ref != null) {
            if (sb.length() > 0) {
                sb.append(",");
            }

            sb.append("ref=");
            sb.append(ref.getFullName());
        }

        if (noteId != null) {
            if (sb.length() > 0) {
                sb.append(",");
            }

            sb.append("noteId=");
            sb.append(noteId);
        }

        if (globalPrefix != null) {
            if (sb.length() > 0) {
                sb.append(",");
            }

            sb.append("globalPrefix=");
            sb.append(globalPrefix);
        }

        return "[" + sb.toString() + "]";
    }

    /**
     * Non-null only for selectors made by ofCommit or ofRefAndCommit.
     */
    public RevisionId getCommit() {
        return commit;
    }

    /**
     * Non-null only for selectors made by ofRefAndCommit.
     */
    public RefName getRef() {
        return ref;
    }

    /**
     * Non-null only for selectors made by ofNoteId.
     */
    public NoteId getNoteId() {
        return noteId;
    }

    /**
     * Non-null only for selectors made by ofGlobalPrefix.
     */
    public String getGlobalPrefix() {
        return globalPrefix;
    }

}
