/*
 * Orders TextPair keys by their first element alone, using ObjectUtil.compare.
 */
package norterex;

import java.util.Comparator;

public class EuKeyComparator implements Comparator {

	public static final EuKeyComparator INSTANCE = new EuKeyComparator();

	private EuKeyComparator() {
	}

	public int compareKeys(TextPair k1, TextPair k2) {
		return ObjectUtil.compare(k1.getFirst(), k2.getFirst());
	}

	@Override
	public int compare(Object o1, Object o2) {
		// As a raw Comparator, any argument that is not a TextPair fails this cast.
		return compareKeys((TextPair) o1, (TextPair) o2);
	}
}
