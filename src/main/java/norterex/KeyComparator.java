/*
 * Orders repository roots by comparing their getFile() values; GroupedOperation uses it to fix the
 * order in which roots are processed.
 */
package norterex;

import java.util.Comparator;

class KeyComparator implements Comparator {
	final GroupedOperation owner;

	KeyComparator(GroupedOperation owner) {
		this.owner = owner;
	}

	public int compareKeys(RepositoryFileMapper one,
			RepositoryFileMapper two) {
		return one.getFile().compareTo(two.getFile());
	}

	public int compare(Object o1, Object o2) {
		// Casts both arguments, so non-mapper elements throw ClassCastException.
		return compareKeys((RepositoryFileMapper) o1,
				(RepositoryFileMapper) o2);
	}
}
