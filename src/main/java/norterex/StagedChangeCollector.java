/*
 * Builds a change list from index status entries, keeping only those whose index status
 * GitFileStatusType.isChange accepts.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class StagedChangeCollector {
    private final List changes = new ArrayList();

    public StagedChangeCollector() {
    }

    @NotNull
    public ChangeList2 build() {
        return ChangeList2.of(this.changes);
    }

    public void addChange(IndexStatusEntry statusEntry, RepositoryFileMapper source) {
        FileEntryImpl file = new FileEntryImpl(source, statusEntry.getPath());
        GitFileStatusType status = statusEntry.getIndexStatus().getStatus();
        if (!GitFileStatusType.isChange(status)) {
            return;
        }
        // The working-tree code is always UNCHANGED; the work-tree status is UNCHANGED for
        // assume-valid entries and null otherwise.
        GitFileStatus fileStatus = new GitFileStatus(file, status, StatusCode.UNCHANGED, statusEntry.isAssumeValid() ? WorkTreeStatus.UNCHANGED : null);
        this.changes.add(fileStatus);
    }
}
