/*
 * Pairs an editor line's item with its spans; both are stored as given, and the spans list may be
 * null when the line has none.
 */
package norterex;

import java.util.List;

/**
 * What an editor keeps for one of its lines: the item the line shows, and the spans on it with
 * offsets relative to the line's start, or null for none.
 */
public final class LineData {
	private final LineItem item;
	private final List spans;

	public LineData(final LineItem item, final List spans) {
		this.item = item;
		this.spans = spans;
	}

	public LineItem getItem() {
		return item;
	}

	public List getSpans() {
		return spans;
	}
}
