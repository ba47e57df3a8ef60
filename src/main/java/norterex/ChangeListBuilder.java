/*
 * Collects per-file status entries from a status scan into a list of GitFileStatus records,
 * keeping only those the injected EntryFilter accepts, and wraps the list as a ChangeList2 in
 * build. Callers feed it entries through either addChange overload, one per entry kind, and call
 * build once scanning is done.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ChangeListBuilder {
    private final List changes;
    private final EntryFilter filter;

    public ChangeListBuilder(@NotNull EntryFilter filter) {
        this.changes = new ArrayList();
        this.filter = filter;
    }

    public void addChange(FullStatusEntry statusEntry, RepositoryFileMapper source) {
        IndexRecord indexStatus = statusEntry.getIndexStatus();
        StatusSummary entry = statusEntry.getWorkingTreeStatus();
        // The filter sees the working-tree StatusSummary here and null for the WorkTreeStatus
        // argument; the other overload passes them the other way round.
        if (!this.filter.accepts(indexStatus, entry, null)) {
            return;
        }
        FileEntryImpl file = new FileEntryImpl(source, statusEntry.getOrigPath());
        // A missing index record gives a null index status rather than an error.
        GitFileStatusType status = indexStatus != null ? indexStatus.getStatus() : null;
        StatusCode statusCode = entry.getStatusType();
        GitFileStatus fileStatus = new GitFileStatus(file, status, statusCode, null);
        this.changes.add(fileStatus);
    }

    public void addChange(FileStatusEntry statusEntry, RepositoryFileMapper source) {
        IndexRecord indexStatus = statusEntry.getIndexStatus();
        WorkTreeStatus workTreeStatus = statusEntry.getWorkTreeStatus();
        if (!this.filter.accepts(indexStatus, null, workTreeStatus)) {
            return;
        }
        FileEntryImpl file = new FileEntryImpl(source, statusEntry.getPath());
        GitFileStatusType status = indexStatus != null ? indexStatus.getStatus() : null;
        GitFileStatus fileStatus = new GitFileStatus(file, status, null, workTreeStatus);
        this.changes.add(fileStatus);
    }

    public ChangeList2 build() {
        return ChangeList2.of(this.changes);
    }
}
