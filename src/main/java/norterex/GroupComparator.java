/*
 * Orders tree groups by comparing their priorities, so the numbers set by BranchTreeGrouping fix
 * where each group sits.
 */
package norterex;

import java.util.Comparator;

class GroupComparator implements Comparator {
    public int compareGroups(CountedItem g1, CountedItem g2) {
        return ObjectUtil.compare(g1.getPriority(), g2.getPriority());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareGroups((CountedItem) o1, (CountedItem) o2);
    }
}
