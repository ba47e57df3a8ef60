/*
 * Bridges the raw Comparator interface to a typed comparison of commit rows, so it can be handed
 * to Collections.sort over a list of CommitRow.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders commit items by their object ids through EwKeyComparator, not by date.
 */
final class CommitDateComparator implements Comparator {
    public int compareCommits(final CommitRow item1, final CommitRow item2) {
        // Preconditions.checkNotNull guards against a row without a commit id; writeCommitLinks
        // drops such rows before it sorts.
        final RevisionId id1 = (RevisionId) Preconditions.checkNotNull(item1.getCommitId());
        final RevisionId id2 = (RevisionId) Preconditions.checkNotNull(item2.getCommitId());
        return EwKeyComparator.INSTANCE.compare(id1, id2);
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return this.compareCommits((CommitRow) o1, (CommitRow) o2);
    }
}
