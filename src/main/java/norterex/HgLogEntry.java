/*
 * Wraps a CommitRecord together with the file path it was logged for, its parent references and
 * optional ref names, and answers most queries by delegating to the record. fromRaw builds the
 * parent list from the record's parent ids and indexes, then goes through create, which always
 * leaves extras null. Author name and email are parsed from the author line on every call. The
 * list getters return unmodifiable views of the stored lists.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry for a file in a repository.
 *
 */
public class HgLogEntry implements Described {

    /**
     * Most getters delegate to this record.
     */
    @NotNull private final CommitRecord raw;

    @NotNull private final FilePath path;

    @NotNull private final List<ParentRef> parents;

    @Nullable private final List<HgRefName> refs;

    /**
     * Null for every entry built through create or fromRaw; only the package-private constructor
     * can set it.
     */
    @Nullable private final List<FilePath> extras;

    /**
     * Creates an instance.
     */
    public static HgLogEntry fromRaw(@NotNull FilePath path, @NotNull CommitRecord raw) {

        // Either id may be null; each id is paired with the index the record gives for that
        // parent.
        RevisionId parent1 = raw.getFirstParentId();
        RevisionId parent2 = raw.getSecondParentId();

        // Holds zero, one or two parents; a missing first parent with a present second still adds
        // only the second.
        List<ParentRef> parents = new ArrayList<ParentRef>();

        if (parent1 != null)
            parents.add(new ParentRef(parent1, raw.getFirstParentIndex()));

        if (parent2 != null)
            parents.add(new ParentRef(parent2, raw.getSecondParentIndex()));

        // Refs are passed as null, which getRefs keeps distinct from an empty list.
        return create(path, raw, parents, null);
    }

    /**
     * Creates a normal log entry.
     */
    public static HgLogEntry create(@NotNull FilePath path, @NotNull CommitRecord raw, @NotNull List<ParentRef> parents, @Nullable List<HgRefName> refs) {
        // The parents list is stored as given, not copied.
        return new HgLogEntry(path, parents, null, raw, refs);
    }

    HgLogEntry(
            @NotNull FilePath path,
            @NotNull List<ParentRef> parents,
            @Nullable List<FilePath> extras,
            @NotNull CommitRecord raw,
            @Nullable List<HgRefName> refs) {

        this.path = path;
        this.extras = extras;
        this.parents = parents;
        this.raw = raw;
        this.refs = refs;
    }


    @NotNull
    @Override
    public RevisionId getDetails() {
        // The commit id serves as this entry's details for Described.
        return raw.getCommitId();
    }

    @NotNull
    public Date getDate() {
        return raw.getDate();
    }

    @NotNull
    @Override
    public String getName() {
        return raw.getSubject();
    }

    @Override
    public String toString() {
        return raw.toString();
    }

    public FilePath getPath() {
        return path;
    }

    public List<ParentRef> getParents() {
        // A read-only view; changes made through the list that was passed in still show through
        // it.
        return Collections.unmodifiableList(parents);
    }

    public int getNumber() {
        return raw.getNumber();
    }

    @Nullable
    public HgRefName getBranch() {
        return raw.getBranch();
    }

    @Nullable
    public RevisionId getFirstParent() {
        return raw.getFirstParentId();
    }

    @Nullable
    public RevisionId getSecondParent() {
        return raw.getSecondParentId();
    }

    public String getAuthorLine() {
        return raw.getAuthorLine();
    }

    public String getAuthorName() {

        String author = raw.getAuthorLine();

        if (author == null)
            return "";

        // "Jane <j@x>" gives "Jane"; a line without '<' is returned whole.
        int last = author.lastIndexOf('<');

        if (last < 0)
            return author;

        return author.substring(0, last).trim();
    }

    public String getAuthorEmail() {

        String author = raw.getAuthorLine();

        if (author == null)
            return "";

        // The last '>' and the last '<' are used, so for "Jane <j@x>" first is 5 and last is 9,
        // which gives "j@x".
        int last = author.lastIndexOf('>');

        if (last < 0)
            return "";

        int first = author.lastIndexOf('<');

        // Both brackets are required and in order, otherwise there is no email.
        if (first < 0 || first > last)
            return "";

        // The text between the brackets is returned untrimmed.
        return author.substring(first + 1, last);
    }

    public String getShortId() {
        return raw.getShortId();
    }

    /**
     * Returns a key built from the short id, the commit id and the author line.
     */
    public String getUniqueKey() {
        // Fields are joined with NUL characters so that values from different fields cannot run
        // together into the same key.
        return raw.getShortId() + '\0' + raw.getCommitId().getSha() + '\0' + raw.getAuthorLine();
    }

    @NotNull
    public CommitDetails getChangesetPhase() {
        return raw.getCommitDetails();
    }

    @NotNull
    public CommitRecord getRaw() {
        return raw;
    }

    @Nullable
    public List<HgRefName> getRefs() {
        // Null is kept, so callers can tell "no refs loaded" from an empty list.
        return refs != null ? Collections.unmodifiableList(refs) : null;
    }

}
