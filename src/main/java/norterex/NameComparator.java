/*
 * Compares CommitRefs by the width of the row each returns, using ObjectUtil.compare. Passing any
 * other argument type to compare fails the cast.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders CommitRefs by the rows they lead to.
 */
class NameComparator implements Comparator {
    final GraphRow graphRow;

    NameComparator(GraphRow graphRow) {
        this.graphRow = graphRow;
    }

    public int compareByName(CommitRef first, CommitRef second) {
        return ObjectUtil.compare(first.getRow().getWidth(), second.getRow().getWidth());
    }

    @Override // java.util.Comparator
    public int compare(Object left, Object right) {
        return compareByName((CommitRef) left, (CommitRef) right);
    }
}
