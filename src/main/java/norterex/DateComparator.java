/*
 * Stateless singleton that orders RepositoryNode objects by getTimestamp through
 * ObjectUtil.compare; the raw compare casts both arguments, so other types fail.
 */
package norterex;

import java.util.Comparator;

public final class DateComparator
	implements Comparator {
	public static final Comparator INSTANCE = new DateComparator();

	private DateComparator() {
	}

	public int compareByDate(RepositoryNode node1, RepositoryNode node2) {
		return ObjectUtil.compare(node1.getTimestamp(), node2.getTimestamp());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByDate((RepositoryNode)o1, (RepositoryNode)o2);
	}
}
