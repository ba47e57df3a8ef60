/*
 * Orders note entries by comparing the string ids of their notes. The stored service plays no part
 * in the ordering.
 */
package norterex;

import java.util.Comparator;

class ReviewCommentComparator implements Comparator {

	final NotePullRequestService service;

	ReviewCommentComparator(NotePullRequestService service) {
		this.service = service;
	}

	public int compareByKey(NoteEntry left, NoteEntry right) {
		final String ldt = left.getNoteId().getId();
		final String rdt = right.getNoteId().getId();

		return ObjectUtil.compare(ldt, rdt);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByKey((NoteEntry) o1, (NoteEntry) o2);
	}
}
