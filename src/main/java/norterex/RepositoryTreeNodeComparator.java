/*
 * A raw Comparator that casts both arguments to RepositoryTreeNode and compares their items'
 * object ids with ObjectUtil.compareWith and EwKeyComparator.
 */
package norterex;

import java.util.Comparator;

/**
 * Both arguments must be RepositoryTreeNode; nodes are ordered by their items' sort keys through
 * EwKeyComparator.
 */
final class RepositoryTreeNodeComparator implements Comparator {
    public int compareCommits(RepositoryTreeNode first, RepositoryTreeNode second) {
        return ObjectUtil.compareWith(first.getItem().getObjectId(), second.getItem().getObjectId(), EwKeyComparator.INSTANCE);
    }

    @Override
    public int compare(Object o, Object o1) {
        // Any argument of another type throws a ClassCastException here.
        return compareCommits((RepositoryTreeNode) o, (RepositoryTreeNode) o1);
    }
}
