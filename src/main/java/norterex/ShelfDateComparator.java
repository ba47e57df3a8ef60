/*
 * Compares ShelfNode objects by the last-modified time of their shelves; the loader uses it for
 * sorted insertion.
 */
package norterex;

import java.util.Comparator;

class ShelfDateComparator implements Comparator {
    final BranchTreeLoader loader;

    ShelfDateComparator(BranchTreeLoader loader) {
        this.loader = loader;
    }

    public int compareByDateDescending(ShelfNode s1, ShelfNode s2) {
        // Negating the result reverses the order so that newer shelves come first. For example,
        // times 200 and 100 put the 200 shelf ahead.
        return -ObjectUtil.compare(s1.getShelf().getLastModified(), s2.getShelf().getLastModified());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDateDescending((ShelfNode) o1, (ShelfNode) o2);
    }
}
