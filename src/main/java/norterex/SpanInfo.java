/*
 * An immutable pair of offsets. The class defines no equals, so two spans with equal offsets are
 * still different objects.
 */
package norterex;

/**
 * A span of text on one editor line, from its start offset to its end offset (exclusive), both
 * relative to the line's start; compared by identity, so each span keeps its own absolute offsets.
 */
public final class SpanInfo {
	private final int start;
	private final int end;

	public SpanInfo(final int start, final int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
