/*
 * Shared comparator that orders RealmAware entries by comparing their realms through
 * ObjectUtil.compare.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders realm-aware entries by their realm, so entries with equal realms compare as equal.
 */
public class RealmComparator implements Comparator {
	public static final RealmComparator INSTANCE = new RealmComparator();

	private RealmComparator() {
	}

	public int compareKeys(RealmAware a, RealmAware b) {
		// Both realms are cast to Comparable, so a realm type that does not implement it fails
		// with a ClassCastException.
		return ObjectUtil.compare((Comparable) a.getRealm(), (Comparable) b.getRealm());
	}

	public int compare(Object o1, Object o2) {
		// Both arguments must be RealmAware; any other type fails with a ClassCastException.
		return compareKeys((RealmAware) o1, (RealmAware) o2);
	}
}
