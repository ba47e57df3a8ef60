/*
 * Change tracker that compares each entry's index record with the IndexStatusEntry remembered for
 * its path, removing map entries as it checks them.
 */
package norterex;

import java.util.Map;
import java.util.Set;

final class IndexChangeTracker implements ChangeTracker {
    final Map entries;

    IndexChangeTracker(Map entries) {
        this.entries = entries;
    }

    @Override
    public boolean removeIfKnown(RepoEntry entry) {
        return entries.remove(entry.getDescriptor().getPath()) != null;
    }

    @Override
    public boolean hasChanged(RepoEntry entry) {
        IndexStatusEntry archiveRecord = (IndexStatusEntry)entries.remove(entry.getDescriptor().getPath());
        IndexRecord indexed = archiveRecord != null ? archiveRecord.getIndexStatus() : null;

        boolean changed = !IndexRecord.areEqual(entry.getIndexEntry(), indexed);
        if (IndexChangeSet.log.isDebugEnabled()) {
            StatusCode status = entry.getWorktreeState();
            boolean worktreeChanged = status != null && !StatusCode.isKnown(status) && status != StatusCode.IGNORED && status != StatusCode.SKIPPED;
            boolean indexChanged = GitFileStatusType.isChange(entry.getIndexInfo());
            boolean latestChanged = archiveRecord != null && GitFileStatusType.isChange(archiveRecord.getIndexStatus().getStatus());
            if (worktreeChanged || indexChanged || latestChanged || changed) {
                IndexChangeSet.log.debug("   ... check for " + entry.getPath()
                    + " changed=" + changed
                    + " wt=" + worktreeChanged
                    + " index=" + indexChanged
                    + " latest=" + latestChanged);
            }
        }

        return changed;
    }

    @Override
    public Set getKnownPaths() {
        return entries.keySet();
    }
}
