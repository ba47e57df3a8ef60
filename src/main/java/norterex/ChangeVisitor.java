/*
 * Visits tracked directory items and collects changed paths. For each child entry that the tracker
 * reports as known or changed, it adds the entry's path, in directory form, to the shared changes
 * set, marked CHANGED or UNVERSIONED.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

final class ChangeVisitor implements DirectoryItemVisitor<TrackedItem> {
    final FilePath base;
    final ChangeTracker tracker;
    final Set changes;

    ChangeVisitor(FilePath base, ChangeTracker tracker, Set changes) {
        this.base = base;
        this.tracker = tracker;
        this.changes = changes;
    }

    /**
     * Returns false only for an item whose descriptor path is the root but whose own path isn't
     * base; any other item has all its entries checked and yields true.
     */
    @Override
    public boolean matches(TrackedItem branchEntry, Collection filesWithTest, Collection finiteEntries, TrackedItem originalBranchEntry) {
        if (IndexChangeSet.log.isTraceEnabled()) {
            IndexChangeSet.log.trace("Visiting " + branchEntry.getDescriptor().getPath());
        }

        if (branchEntry.getDescriptor().getPath().isRoot()
                && !branchEntry.getPath().equals(base)) {
            if (IndexChangeSet.log.isTraceEnabled()) {
                IndexChangeSet.log.trace("  ... not below base");
            }
            return false;
        }

        for (Iterator i = filesWithTest.iterator(); i.hasNext();) {
            RepoEntry entry = (RepoEntry)i.next();
            FilePath entryPath = entry.getDescriptor().getPath();
            if (IndexChangeSet.log.isTraceEnabled()) {
                IndexChangeSet.log.trace("Checking " + entryPath);
            }

            // The state depends only on whether the entry has a worktree kind, not on which of the
            // checks below adds it.
            Detail state = (entry.getWorktreeKind() != null ? Detail.CHANGED : Detail.UNVERSIONED);
            boolean check = (entry.getIndexEntry() == null);
            if (IndexChangeSet.log.isDebugEnabled() && check) {
                IndexChangeSet.log.debug("   ... unversioned");
            }
            // An entry with no index record is first looked up in the tracker, which may remove it
            // from its map; if the tracker doesn't know it, it still falls through to hasChanged.
            if (check && tracker.removeIfKnown(entry)) {
                if (IndexChangeSet.log.isDebugEnabled()) {
                    IndexChangeSet.log.debug("   ... checkKnowsFile");
                }
                changes.add(new PathState(entryPath.asDirectory(), state));
            }
            else if (tracker.hasChanged(entry)) {
                if (IndexChangeSet.log.isDebugEnabled()) {
                    IndexChangeSet.log.debug("   ... checkFile");
                }
                changes.add(new PathState(entryPath.asDirectory(), state));
            }
        }

        return true;
    }
}
