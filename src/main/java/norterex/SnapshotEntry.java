/*
 * An immutable file entry for a repository snapshot. It adds to the shared item identity: tracked
 * and ignored flags, an optional index record, either a work-tree status summary or a work-tree
 * kind, a size and a modification time. The index and work-tree state getters derive their values
 * from the stored records and return null when a record is absent. isSameEntry offers a
 * null-tolerant comparison of two entries.
 */
package norterex;

import java.util.Date;

final class SnapshotEntry extends AbstractVersionedItem implements RepoEntry {

    private final boolean           tracked;
    private final boolean           ignored;
    private final IndexRecord       indexEntry;
    private final StatusSummary     worktreeInfo;
    private final WorkTreeStatus    worktreeKind;
    private final String            pathName;
    private final long              sizeBytes;
    private final long              modifiedMillis;

    /**
     * Two nulls count as equal and one null as different. Sessions are compared by id only, and
     * the index and work-tree records use their own comparison helpers.
     */
    public static boolean isSameEntry(final SnapshotEntry left, final SnapshotEntry right) {
        if (left == null) {
            return right == null;
        }
        if (right == null) {
            return false;
        }
        if (!ObjectUtil.equal(left.getLinkedRepository(), right.getLinkedRepository())) {
            return false;
        }
        if (!ObjectUtil.equal(left.getDetails().getId(), right.getDetails().getId())) {
            return false;
        }
        if (!ObjectUtil.equal(left.getId(), right.getId())) {
            return false;
        }
        if (!ObjectUtil.equal(left.getRevisionId(), right.getRevisionId())) {
            return false;
        }
        if (!IndexRecord.areEqual(left.indexEntry, right.indexEntry)) {
            return false;
        }
        if (!StatusSummary.sameStatus(left.worktreeInfo, right.worktreeInfo)) {
            return false;
        }
        if (!ObjectUtil.equal(left.worktreeKind, right.worktreeKind)) {
            return false;
        }
        if (!ObjectUtil.equal(left.pathName, right.pathName)) {
            return false;
        }
        if (left.sizeBytes != right.sizeBytes) {
            return false;
        }
        if (left.modifiedMillis != right.modifiedMillis) {
            return false;
        }
        return true;
    }

    public SnapshotEntry(final FilePath parentRepository, final FilePath repository, final FilePath filePath, final ScanSession reference, final IndexRecord indexEntry, final StatusSummary worktreeInfo, final WorkTreeStatus worktreeKind, final String pathName, final boolean ignored, final boolean tracked, final long sizeBytes, final long modifiedMillis) {
        super(parentRepository, repository, filePath, pathName, reference);
        // At most one of worktreeInfo and worktreeKind may be set: both null or either one alone
        // passes, while both set fails the check.
        Preconditions.check(worktreeInfo == null || worktreeKind == null);
        this.indexEntry = indexEntry;
        this.worktreeInfo = worktreeInfo;
        this.worktreeKind = worktreeKind;
        // pathName is both the path handed to the superclass and a field of its own, which
        // isSameEntry compares.
        this.pathName = pathName;
        this.ignored = ignored;
        this.tracked = tracked;
        this.sizeBytes = sizeBytes;
        this.modifiedMillis = modifiedMillis;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public boolean isIgnored() {
        return this.ignored;
    }

    @Override
    public boolean isTracked() {
        return this.tracked;
    }

    @Override
    public long getTime() {
        return this.sizeBytes;
    }

    @Override
    public Date getDate() {
        // A time of 0 or less yields null; otherwise a new Date is built on each call.
        return (this.modifiedMillis > 0L) ? new Date(this.modifiedMillis) : null;
    }

    @Override
    public IndexRecord getIndexEntry() {
        return this.indexEntry;
    }

    @Override
    public GitFileStatusType getIndexInfo() {
        return (this.indexEntry != null) ? this.indexEntry.getStatus() : null;
    }

    @Override
    public ConflictStatus getIndexState() {
        return (this.indexEntry != null) ? this.indexEntry.getConflictStatus() : null;
    }

    @Override
    public StatusSummary getWorktreeInfo() {
        return this.worktreeInfo;
    }

    @Override
    public WorkTreeStatus getWorktreeKind() {
        return this.worktreeKind;
    }

    @Override
    public StatusCode getWorktreeState() {
        // Null when the entry was built with only a work-tree kind, or with neither record.
        return (this.worktreeInfo != null) ? this.worktreeInfo.getStatusType() : null;
    }
}
