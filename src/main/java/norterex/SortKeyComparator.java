/*
 * A raw comparator that casts both arguments to NodeView and orders them by their labels, each
 * cast to Comparable, through ObjectUtil.compare; any other argument type makes compare throw
 * ClassCastException.
 */
package norterex;

import java.util.Comparator;

final class SortKeyComparator implements Comparator {
    public int compareKeys(final NodeView v1, final NodeView v2) {
        return ObjectUtil.compare((Comparable)v1.getLabel(), (Comparable)v2.getLabel());
    }

    @Override
    public int compare(final Object t1, final Object t2) { return this.compareKeys((NodeView)t1, (NodeView)t2); }
}
