/*
 * Orders file-backed items by directory through ObjectUtil.compare; both arguments are cast, so
 * any other type throws ClassCastException.
 */
package norterex;

import java.util.Comparator;

final class FileItemComparator implements Comparator {

    public int compareByPath(final FileBackedItem one,
                             final FileBackedItem two)
    {
        return ObjectUtil.compare(one.getDirectory(), two.getDirectory());
    }

    @Override
    public int compare(final Object one, final Object two) {
        return compareByPath((FileBackedItem)one, (FileBackedItem)two);
    }
}
