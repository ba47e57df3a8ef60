/*
 * Pairs a HeaderedRecord with its NoteId, the RevisionSelector it belongs to, an optional FilePath
 * scope and two optional key sets. The record's fingerprint is computed once when the entry is
 * built. equals and hashCode cover the same six fields, handling null.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

public class NoteEntry {

    private final RevisionSelector selector;
    private final NoteId noteId;
    private final FilePath scope;
    private final HeaderedRecord note;
    private final Set keys;
    private final Set otherKeys;
    /**
     * Derived from note in the constructor, so it holds the same information as note and is not
     * compared separately.
     */
    private final String digest;

    /**
     * noteId, selector and note are required, while scope, keys and otherKeys may be null. The
     * sets are stored as given rather than copied, so changes made by the caller stay visible.
     */
    NoteEntry(NoteId noteId, RevisionSelector selector, FilePath scope, HeaderedRecord note, Set keys, Set otherKeys) {
        if (noteId == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        if (selector == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1)); }
        if (note == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3)); }

        this.noteId = noteId;
        this.selector = selector;
        this.scope = scope;
        this.note = note;
        this.keys = keys;
        this.otherKeys = otherKeys;
        this.digest = HeaderedRecord.fingerprint(note);
    }

    @Override
    public String toString() {
        return selector + ":" + scope + ":" + note;
    }

    @Override
    public int hashCode() {
        // Null fields add 0 to the XOR, which keeps the hash consistent with the null-aware equals
        // below.
        return selector.hashCode() ^
               noteId.hashCode() ^
               (scope != null ? scope.hashCode() : 0) ^
               note.hashCode() ^
               (keys != null ? keys.hashCode() : 0) ^
               (otherKeys != null ? otherKeys.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj == null) ||
            (obj.getClass() != getClass())) {
            return false;
        }
        NoteEntry other = (NoteEntry)obj;

        return ObjectUtil.equal(
                   noteId,
                   other.noteId) &&
               ObjectUtil.equal(
                   selector,
                   other.selector) &&
               ObjectUtil.equal(
                   scope,
                   other.scope) &&
               ObjectUtil.equal(
                   note,
                   other.note) &&
               ObjectUtil.equal(
                   keys,
                   other.keys) &&
               ObjectUtil.equal(
                   otherKeys,
                   other.otherKeys);
    }

    public NoteId getNoteId() {
        NoteId __result__ = noteId;
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    public RevisionSelector getSelector() {
        RevisionSelector __result__ = selector;
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    public FilePath getScope() {
        return scope;
    }

    public HeaderedRecord getNote() {
        HeaderedRecord __result__ = note;
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    public Set getKeys() {
        // A null set stays null instead of becoming empty, so callers can tell "absent" apart from
        // "empty".
        return (keys != null ? Collections.unmodifiableSet(keys) : null);
    }

    public Set getOtherKeys() {
        return (otherKeys != null ? Collections.unmodifiableSet(otherKeys) : null);
    }

}
