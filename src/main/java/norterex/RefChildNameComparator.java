/*
 * Raw Comparator for ref child names that casts both arguments to String and defers to
 * ObjectUtil.compare.
 */
package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.Nullable;

/**
 * Orders plain strings for binary search and sorting of ref child nodes; nulls are passed on to
 * ObjectUtil.compare.
 */
final class RefChildNameComparator implements Comparator {
    public int compareNames(@Nullable String a, @Nullable String b) {
        return ObjectUtil.compare(a, b);
    }

    @Override
    public int compare(Object a, Object b) {
        // A non-String argument fails with a ClassCastException.
        return this.compareNames((String)a, (String)b);
    }
}
