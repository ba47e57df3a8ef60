/*
 * Holds the two revisions a comparison runs between, plus an optional label; selected must be
 * non-null, and first must appear in selectedEntry unless that list is empty.
 */
package norterex;

import java.util.List;

final class ComparisonPair {

	private final RevisionId first;
	private final RevisionId second;
	private final String description;

	public ComparisonPair(final List selectedEntry, final RevisionId first, final RevisionId selected, final boolean compare) {
		if (selectedEntry == null) {
			throw new IllegalArgumentException("selectedEntry");
		}
		if (selected == null) {
			throw new IllegalArgumentException("selected");
		}

		this.first = first;
		this.second = selected;

		// The label, with the shortened first and second ids joined by " vs. ", exists only when
		// compare is set or several entries are selected, and first is non-null.
		if (compare || selectedEntry.size() > 1) {
			if (first != null) {
				description = ShaShortener.shorten(first) + " vs. " + ShaShortener.shorten(selected);
			}
			else {
				description = null;
			}
		}
		else {
			description = null;
		}

		Preconditions.check(selectedEntry.isEmpty() || selectedEntry.contains(first));
	}

	public RevisionId getFirst() {
		return first;
	}

	public RevisionId getSecond() {
		return second;
	}

	public String getDescription() {
		return description;
	}
}
