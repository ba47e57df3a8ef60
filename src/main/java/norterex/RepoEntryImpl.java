package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file (or module) entry found by a status scan: its index record, its work-tree status, the
 * module's work-tree state for a module, and the size and times the scan read from the file.
 */
final class RepoEntryImpl extends AbstractVersionedItem implements RepoEntry {

    @Nullable private final IndexRecord indexEntry;
    @Nullable private final StatusSummary worktreeInfo;
    @Nullable private final WorkTreeStatus worktreeKind;
    private final boolean directory;
    private final long size;
    private final boolean duplicate;
    private final long lastModified;
    private final long changeTime;

    /**
     * Two entries are equal when they stand for the same path with the same index record, work-tree
     * status, module state, size and times.
     */
    public static boolean equalsEntry(@NotNull RepoEntryImpl entry1, @NotNull RepoEntryImpl entry2) {
        return entry1.getId().equals(entry2.getId())
            && ObjectUtil.equal(entry1.getRevisionId(), entry2.getRevisionId())
            && IndexRecord.areEqual(entry1.indexEntry, entry2.indexEntry)
            && sameSummary(entry1.worktreeInfo, entry2.worktreeInfo)
            && entry1.worktreeKind == entry2.worktreeKind
            && entry1.directory == entry2.directory
            && entry1.size == entry2.size
            && entry1.duplicate == entry2.duplicate
            && entry1.lastModified == entry2.lastModified
            && entry1.changeTime == entry2.changeTime;
    }

    private static boolean sameSummary(@Nullable StatusSummary s1, @Nullable StatusSummary s2) {
        return s1 == null || s2 == null ? s1 == s2 : StatusSummary.sameStatus(s1, s2);
    }

    /**
     * A file entry with the size the scan read.
     */
    public RepoEntryImpl(@NotNull FilePath id, @NotNull FilePath originalPath, @NotNull FilePath key, @NotNull ScanSession session,
                         @Nullable IndexRecord indexEntry, @Nullable StatusSummary worktreeInfo, @Nullable WorkTreeStatus worktreeKind,
                         @NotNull String name, long size, boolean duplicate, long lastModified, long changeTime) {
        this(id, originalPath, key, session, indexEntry, worktreeInfo, worktreeKind, name, false, size, duplicate, lastModified, changeTime);
    }

    /**
     * An entry without a size, such as a module, which is a directory of the work tree.
     */
    public RepoEntryImpl(@NotNull FilePath id, @NotNull FilePath originalPath, @NotNull FilePath key, @NotNull ScanSession session,
                         @Nullable IndexRecord indexEntry, @Nullable StatusSummary worktreeInfo, @Nullable WorkTreeStatus worktreeKind,
                         @NotNull String name, boolean directory, boolean duplicate, long lastModified, long changeTime) {
        this(id, originalPath, key, session, indexEntry, worktreeInfo, worktreeKind, name, directory, 0L, duplicate, lastModified, changeTime);
    }

    private RepoEntryImpl(FilePath id, FilePath originalPath, FilePath key, ScanSession session, IndexRecord indexEntry,
                          StatusSummary worktreeInfo, WorkTreeStatus worktreeKind, String name, boolean directory, long size,
                          boolean duplicate, long lastModified, long changeTime) {
        super(id, originalPath, key, name, session);
        this.indexEntry = indexEntry;
        this.worktreeInfo = worktreeInfo;
        this.worktreeKind = worktreeKind;
        this.directory = directory;
        this.size = size;
        this.duplicate = duplicate;
        this.lastModified = lastModified;
        this.changeTime = changeTime;
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }

    @Override
    public boolean isIgnored() {
        return worktreeInfo != null && worktreeInfo.getStatusType() == StatusCode.IGNORED;
    }

    /** Tracked when the index holds a record for it. */
    @Override
    public boolean isTracked() {
        return indexEntry != null;
    }

    @Override
    @Nullable
    public IndexRecord getIndexEntry() {
        return indexEntry;
    }

    @Override
    @Nullable
    public GitFileStatusType getIndexInfo() {
        return indexEntry != null ? indexEntry.getStatus() : null;
    }

    @Override
    @Nullable
    public ConflictStatus getIndexState() {
        return indexEntry != null ? indexEntry.getConflictStatus() : null;
    }

    @Override
    @Nullable
    public StatusSummary getWorktreeInfo() {
        return worktreeInfo;
    }

    @Override
    @Nullable
    public StatusCode getWorktreeState() {
        return worktreeInfo != null ? worktreeInfo.getStatusType() : null;
    }

    /** The work-tree state of a module; null for a plain file. */
    @Override
    @Nullable
    public WorkTreeStatus getWorktreeKind() {
        return worktreeKind;
    }

    @Override
    public Date getDate() {
        return new Date(lastModified);
    }

    @Override
    public long getTime() {
        return size;
    }
}
