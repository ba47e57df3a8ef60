package norterex;

import java.util.Date;

/**
 * Non-directory entry for one file; its index and worktree getters return null when that side is
 * absent.
 */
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
     * Two nulls are equal. Only the details key is compared, not the whole reference, and both
     * size and modification time must match.
     */
    public static boolean isSameEntry(final SnapshotEntry snapshotEntry, final SnapshotEntry snapshotEntry2) {
        if (snapshotEntry == null) {
            return snapshotEntry2 == null;
        }
        if (snapshotEntry2 == null) {
            return false;
        }
        if (!ObjectUtil.equal(snapshotEntry.getLinkedRepository(), snapshotEntry2.getLinkedRepository())) {
            return false;
        }
        if (!ObjectUtil.equal(snapshotEntry.getDetails().getId(), snapshotEntry2.getDetails().getId())) {
            return false;
        }
        if (!ObjectUtil.equal(snapshotEntry.getId(), snapshotEntry2.getId())) {
            return false;
        }
        if (!ObjectUtil.equal(snapshotEntry.getRevisionId(), snapshotEntry2.getRevisionId())) {
            return false;
        }
        if (!IndexRecord.areEqual(snapshotEntry.indexEntry, snapshotEntry2.indexEntry)) {
            return false;
        }
        if (!StatusSummary.sameStatus(snapshotEntry.worktreeInfo, snapshotEntry2.worktreeInfo)) {
            return false;
        }
        if (!ObjectUtil.equal(snapshotEntry.worktreeKind, snapshotEntry2.worktreeKind)) {
            return false;
        }
        if (!ObjectUtil.equal((Object) snapshotEntry.pathName, (Object) snapshotEntry2.pathName)) {
            return false;
        }
        if (snapshotEntry.sizeBytes != snapshotEntry2.sizeBytes) {
            return false;
        }
        if (snapshotEntry.modifiedMillis != snapshotEntry2.modifiedMillis) {
            return false;
        }
        return true;
    }

    public SnapshotEntry(final FilePath filePath, final FilePath filePath2, final FilePath filePath3, final ScanSession reference, final IndexRecord indexEntry, final StatusSummary worktreeInfo, final WorkTreeStatus worktreeKind, final String pathName, final boolean ignored, final boolean tracked, final long sizeBytes, final long modifiedMillis) {
        super(filePath, filePath2, filePath3, pathName, reference);
        // At most one of worktreeInfo and worktreeKind may be set.
        Preconditions.check(worktreeInfo == null || worktreeKind == null);
        this.indexEntry = indexEntry;
        this.worktreeInfo = worktreeInfo;
        this.worktreeKind = worktreeKind;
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
        // Returns the stored size in bytes, not a time.
        return this.sizeBytes;
    }

    @Override
    public Date getDate() {
        // A time of zero or less means unknown and gives null.
        return (this.modifiedMillis > 0L) ? new Date(this.modifiedMillis) : null;
    }

    @Override
    public IndexRecord getIndexEntry() {
        return this.indexEntry;
    }

    @Override
    public FileStatusType2 getIndexInfo() {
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
        return (this.worktreeInfo != null) ? this.worktreeInfo.getStatusType() : null;
    }
}
