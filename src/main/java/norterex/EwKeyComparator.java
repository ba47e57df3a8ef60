package norterex;

import java.util.Comparator;

/**
 * Orders ObjectId2 keys by their SHA alone; anything other than ObjectId2 fails the cast in
 * compare.
 */
public final class EwKeyComparator implements Comparator {

	public static final Comparator INSTANCE = new EwKeyComparator();

	private EwKeyComparator() {
	}

	public int compareKeys(ObjectId2 k1, ObjectId2 k2) {
		return ObjectUtil.compare(k1.getSha(), k2.getSha());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareKeys((ObjectId2) o1, (ObjectId2) o2);
	}

}
