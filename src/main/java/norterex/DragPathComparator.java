/*
 * Casts each element to String and delegates to ObjectUtil.compare, so a list sorted with it must
 * hold only Strings.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders drag paths by ObjectUtil.compare on the path strings.
 */
class DragPathComparator implements Comparator {
	final RepositoryDropHandler owner;

	DragPathComparator(RepositoryDropHandler owner) {
		this.owner = owner;
	}


	public int comparePaths(String a, String b) {
		return ObjectUtil.compare(a, b);
	}

	@Override
	public int compare(Object x0, Object x1) {
		// A non-String element fails here with ClassCastException.
		return comparePaths((String) x0, (String) x1);
	}
}
