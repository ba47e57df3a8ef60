/*
 * Change tracker that compares each entry's index digest with a map of digests keyed by path.
 */
package norterex;

import java.util.Map;
import java.util.Set;

final class DigestChangeTracker implements ChangeTracker {
    final Map digests;

    DigestChangeTracker(Map digests) {
        this.digests = digests;
    }

    @Override
    public boolean removeIfKnown(RepoEntry entry) {
        boolean knownToIndex = digests.remove(entry.getDescriptor().getPath()) != null;
        return knownToIndex;
    }

    @Override
    public boolean hasChanged(RepoEntry entry) {
        IndexRecord record = entry.getIndexEntry();
        ContentDigest committed = record != null ? record.getDigest() : ContentDigest.EMPTY;

        boolean changed = IndexChangeSet.isDigestChanged(entry.getDescriptor().getPath(), committed, digests);
        if (IndexChangeSet.log.isDebugEnabled()) {
            StatusCode status = entry.getWorktreeState();
            boolean worktreeChanged = status != null && !StatusCode.isKnown(status) && status != StatusCode.IGNORED && status != StatusCode.SKIPPED;
            boolean indexChanged = GitFileStatusType.isChange(entry.getIndexInfo());
            if (worktreeChanged || indexChanged || changed) {
                IndexChangeSet.log.debug("   ... check for " + entry.getPath()
                    + " wt=" + worktreeChanged
                    + " index=" + indexChanged
                    + " digest=" + changed);
            }
        }

        return changed;
    }

    @Override
    public Set getKnownPaths() {
        return digests.keySet();
    }
}
