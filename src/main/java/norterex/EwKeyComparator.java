package norterex;

import java.util.Comparator;

/**
 * Orders RevisionId keys by their SHA alone; anything other than RevisionId fails the cast in
 * compare.
 */
public final class EwKeyComparator implements Comparator {

	public static final Comparator INSTANCE = new EwKeyComparator();

	private EwKeyComparator() {
	}

	public int compareKeys(RevisionId k1, RevisionId k2) {
		return ObjectUtil.compare(k1.getSha(), k2.getSha());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareKeys((RevisionId) o1, (RevisionId) o2);
	}

}
