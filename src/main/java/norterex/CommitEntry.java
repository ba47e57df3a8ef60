/*
 * Adapts a CommitRecord, together with its working copy, an id string and a merged flag, to the
 * OutgoingCommit view used by the commit columns and selections. Id, date and message are read
 * through to the record; grouping uses the record's branch.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitEntry implements OutgoingCommit {

    private final String id;
    private final CommitRecord commit;
    private final WorkingCopy ref;
    /**
     * Fixed at construction rather than read from the record. CommitSelection ANDs this flag over
     * all selected entries.
     */
    private final boolean merged;

    @Override
    public final Pair getGroup() {
        // The group key is the record's branch, with the second slot left null.
        return new Pair(commit.getBranch(), null);
    }

    @NotNull
    public final String getMessage2() {
        return commit.getMessage();
    }

    @NotNull
    public final HgRepository getRef() {
        return this.ref;
    }

    public CommitEntry(@NotNull final String id, @NotNull final CommitRecord commitRecord, @NotNull final WorkingCopy ref, final boolean merge) {
        this.id = id;
        this.commit = commitRecord;
        this.ref = ref;
        this.merged = merge;
    }

    @Nullable
    @Override
    public final RevisionId getId() {
        return this.commit.getId();
    }

    @Nullable
    @Override
    public final Date getDate() {
        return this.commit.getDate();
    }

    @Nullable
    @Override
    public final String getMessage() {
        return this.commit.getMessage();
    }

    @Override
    public final boolean isMerge() {
        return this.merged;
    }

    @NotNull
    public final CommitRecord getCommit() {
        return this.commit;
    }

    @Override
    public final RepositoryFileMapper getBranch() {
        // Returns the working copy itself, so getBranch and getRef give the same object.
        return this.getRef();
    }
}
