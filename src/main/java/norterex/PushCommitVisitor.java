/*
 * Callback for the history walk in PushCommand.computeRefsToPush. It shares that method's maps,
 * passing each commit's branch label and distance + 1 down to its parents. It returns false to
 * stop the walk once every requested commit has been visited.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PushCommitVisitor implements EntryHandler {

    final Set unvisited;
    final Map refToBranch;
    final Map counts;
    final Set allowedCommits;

    PushCommitVisitor(final Set unvisited, final Map refToBranch, final Map counts, final Set allowedCommits) {

        this.unvisited = unvisited;
        this.refToBranch = refToBranch;
        this.counts = counts;
        this.allowedCommits = allowedCommits;
    }

    @Override
    public boolean handle(final GitLogEntry entry) throws ProcessException {

        final RevisionId currentCommit = entry.getDetails();
        // Removes the commit from the shared remaining set, whose emptiness ends the walk.
        unvisited.remove(currentCommit);

        // Every walked commit must already be labelled, either as a starting tip or as a parent of
        // a commit visited earlier.
        final RefName currentBranch = (RefName) Preconditions.checkNotNull(refToBranch.get(currentCommit));
        final Integer distance = (Integer) counts.get(currentCommit);
        Preconditions.checkNotNull(distance);

        final List parentIds = entry.getParentIds();
        for (Iterator cI = parentIds.iterator(); cI.hasNext(); ) {

            final RevisionId parentId = (RevisionId) cI.next();
            final RefName branchRef = (RefName) refToBranch.get(parentId);
            // A parent already labelled with a real branch, and requested for pushing, would
            // belong to two branches. A HEAD label may be overwritten.
            if (branchRef != null && !RefName.head.equals(branchRef) && allowedCommits.contains(parentId)) {
                throw new ProcessException("It's not possible to push commit '" + currentCommit + "'" +
                        " as it belongs to multiple branches.");
            }
            // Each parent is relabelled with the current branch and one more step. For example, a
            // tip at 0 gives its parent 1 and its grandparent 2.
            refToBranch.put(parentId, currentBranch);
            counts.put(parentId, new Integer(distance.intValue() + 1));
        }

        return unvisited.size() > 0;
    }
}
