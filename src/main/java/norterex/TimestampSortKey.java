/*
 * Keys are created in a chain, each from its predecessor, and ranked by timestamp, then sequence.
 * The raw Comparable lets them sort in standard collections.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Orders entries by timestamp, then by a sequence number that separates entries sharing or
 * preceding the previous timestamp.
 */
final class TimestampSortKey implements Comparable {
	private final long timestamp;
	private final int sequence;

	/**
	 * A timestamp that is not newer than the previous key's reuses that key's timestamp and bumps
	 * its sequence. So keys created in order never decrease. Example: previous (100, 2) and
	 * timestamp 90 give (100, 3).
	 */
	public static TimestampSortKey create(long timestamp, @Nullable TimestampSortKey previous) {
		if (previous == null) {
			return new TimestampSortKey(timestamp, 0);
		}

		if (timestamp > previous.timestamp) {
			return new TimestampSortKey(timestamp, 0);
		} else {
			// A later timestamp resets the sequence to 0: (100, 3) followed by 120 gives (120, 0).
			// An equal timestamp, 100 after (100, 2), gives (100, 3).
			return new TimestampSortKey(previous.timestamp, previous.sequence + 1);
		}
	}

	private TimestampSortKey(long timestamp, int sequence) {
		this.timestamp = timestamp;
		this.sequence = sequence;
	}

	public int compareWith(TimestampSortKey other) {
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

		TimestampSortKey other = (TimestampSortKey) o;
		return timestamp == other.timestamp && sequence == other.sequence;
	}

	@Override
	public int hashCode() {
		// Only the timestamp is hashed. Keys equal under equals share both fields, so they still
		// hash alike.
		return new Long(timestamp).hashCode();
	}

	@Override
	public int compareTo(Object o) {
		// An argument of another type fails with ClassCastException.
		return compareWith((TimestampSortKey) o);
	}
}
