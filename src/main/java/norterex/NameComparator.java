package norterex;

import java.util.Comparator;

/**
 * Orders CommitRefs by the nodes of their models.
 */
class NameComparator implements Comparator {
    final GraphRow graphRow;

    NameComparator(GraphRow graphRow) {
        this.graphRow = graphRow;
    }

    public int compareByName(CommitRef first, CommitRef second) {
        return ObjectUtil.compare(first.getModel().getNode(), second.getModel().getNode());
    }

    @Override // java.util.Comparator
    public int compare(Object left, Object right) {
        // Throws ClassCastException if either argument is not a CommitRef.
        return compareByName((CommitRef) left, (CommitRef) right);
    }
}
