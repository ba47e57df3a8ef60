/*
 * Immutable record of one path's combined status: the path, the path it came from, whether it is
 * tracked or flagged as duplicate, its index record, its working-tree summary, and the size and
 * times read from disk. Both constructors only store their arguments; the shorter one fills the
 * change time with -1.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FullStatusEntry {

    private final FilePath origPath;

    private final FilePath path;

    private final boolean tracked;

    private final boolean duplicate;

    private final IndexRecord indexStatus;

    private final StatusSummary workingTreeStatus;

    private final long size;

    private final long lastModified;

    /**
     * The file's ctime as the disk scan read it; -1 when unknown.
     */
    private final long changeTime;

    public FullStatusEntry(@NotNull FilePath origPath, @NotNull FilePath path, boolean tracked, boolean duplicate, IndexRecord indexStatus, @NotNull StatusSummary workingTreeStatus, long size, long lastModified) {
        this(origPath, path, tracked, duplicate, indexStatus, workingTreeStatus, size, lastModified, -1L);
    }

    public FullStatusEntry(@NotNull FilePath origPath, @NotNull FilePath path, boolean tracked, boolean duplicate, IndexRecord indexStatus, @NotNull StatusSummary workingTreeStatus, long size, long lastModified, long changeTime) {
        this.origPath = origPath;
        this.path = path;
        this.tracked = tracked;
        this.duplicate = duplicate;
        this.indexStatus = indexStatus;
        this.workingTreeStatus = workingTreeStatus;
        this.size = size;
        this.lastModified = lastModified;
        this.changeTime = changeTime;
    }

    @Override
    public String toString() {
        // origPath is shown in parentheses only when it differs from path, and Duplicate! is
        // appended with no space, e.g. b.txt(a.txt) indexStatus = [...]
        // workingTreeStatus=[...]Duplicate!
        return path + (!ObjectUtil.equal(origPath, path) ? ("(" + origPath + ")") : "") + " indexStatus = [" + indexStatus + "] workingTreeStatus=[" + workingTreeStatus + "]" + (duplicate ? "Duplicate!" : "");
    }

    @NotNull
    public FilePath getOrigPath() {
        return origPath;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    public boolean isTracked() {
        return tracked;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public IndexRecord getIndexStatus() {
        return indexStatus;
    }

    @NotNull
    public StatusSummary getWorkingTreeStatus() {
        return workingTreeStatus;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getChangeTime() {
        return changeTime;
    }

}
