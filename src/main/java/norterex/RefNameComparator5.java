package norterex;

import java.util.Comparator;

/**
 * Raw Comparator; compare() casts, so elements that are not RemoteIdentity2 throw
 * ClassCastException.
 */
public class RefNameComparator5 implements Comparator {
    public static final RefNameComparator5 INSTANCE = new RefNameComparator5();

    private RefNameComparator5() {
    }

    /**
     * Orders by name alone.
     */
    public int compareRefs(RemoteIdentity2 o1, RemoteIdentity2 o2) {
        return ObjectUtil.compare(o1.getName(), o2.getName());
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        return compareRefs((RemoteIdentity2) o1, (RemoteIdentity2) o2);
    }
}
