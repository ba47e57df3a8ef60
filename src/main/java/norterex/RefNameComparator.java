/*
 * Shared comparator ordering RefEntry labels by BranchGraphLoader's type rank, then by label.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders the ref labels of a commit by the rank of their type, then by name.
 */
final class RefNameComparator implements Comparator {
    public static final RefNameComparator INSTANCE = new RefNameComparator();

    private RefNameComparator() {
    }

    public int compareRefs(RefEntry r1, RefEntry r2) {
        // The type rank decides first, so all refs of one type group together.
        int dif = ObjectUtil.compare(BranchGraphLoader.typeOrder(r1.getType()), BranchGraphLoader.typeOrder(r2.getType()));
        if (dif == 0) {
            // Labels break ties only between refs of the same rank.
            dif = ObjectUtil.compare(r1.getLabel(), r2.getLabel());
        }
        return dif;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareRefs((RefEntry) o1, (RefEntry) o2);
    }
}
