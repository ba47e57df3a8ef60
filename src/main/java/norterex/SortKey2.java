package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Orders entries by timestamp, then by a sequence number that separates entries sharing or
 * preceding the previous timestamp.
 */
final class SortKey2 implements Comparable {
	private final long timestamp;
	private final int sequence;

	/**
	 * A timestamp that is not newer than the previous key's reuses that key's timestamp and bumps
	 * its sequence. So keys created in order never decrease. Example: previous (100, 2) and
	 * timestamp 90 give (100, 3).
	 */
	public static SortKey2 create(long timestamp, @Nullable SortKey2 previous) {
		if (previous == null) {
			return new SortKey2(timestamp, 0);
		}

		if (timestamp > previous.timestamp) {
			return new SortKey2(timestamp, 0);
		} else {
			return new SortKey2(previous.timestamp, previous.sequence + 1);
		}
	}

	private SortKey2(long timestamp, int sequence) {
		this.timestamp = timestamp;
		this.sequence = sequence;
	}

	public int compareWith(SortKey2 other) {
		int result = ObjectUtil.compare(timestamp, other.timestamp);
		if (result != 0) {
			return result;
		}

		return ObjectUtil.compare(sequence, other.sequence);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}

		SortKey2 other = (SortKey2) o;
		return timestamp == other.timestamp && sequence == other.sequence;
	}

	@Override
	public int hashCode() {
		return new Long(timestamp).hashCode();
	}

	@Override
	public int compareTo(Object o) {
		return compareWith((SortKey2) o);
	}
}
