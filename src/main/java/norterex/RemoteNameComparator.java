/*
 * Orders RemoteIdentity2 values by name through one shared instance; the private constructor keeps
 * INSTANCE the only one, and compare only casts and delegates to compareRefs.
 */
package norterex;

import java.util.Comparator;

/**
 * Raw Comparator; compare() casts, so elements that are not RemoteIdentity2 throw
 * ClassCastException.
 */
public class RemoteNameComparator implements Comparator {
    public static final RemoteNameComparator INSTANCE = new RemoteNameComparator();

    private RemoteNameComparator() {
    }

    /**
     * Orders by name alone.
     */
    public int compareRefs(RemoteIdentity2 o1, RemoteIdentity2 o2) {
        // Refs of different classes whose names are equal compare as 0.
        return ObjectUtil.compare(o1.getName(), o2.getName());
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        return compareRefs((RemoteIdentity2) o1, (RemoteIdentity2) o2);
    }
}
