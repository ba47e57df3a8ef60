/*
 * Orders extension entries by name through ObjectUtil.compare. Both arguments must be extension
 * entries, or the cast fails.
 */
package norterex;

import java.util.Comparator;

final class ExtensionComparator implements Comparator {
    public int compareEntries(ExtensionEntry e1, ExtensionEntry e2) {
        return ObjectUtil.compare((Comparable) e1.getName(), (Comparable) e2.getName());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((ExtensionEntry) o1, (ExtensionEntry) o2);
    }
}
