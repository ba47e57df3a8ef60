/*
 * Answers history queries for one ref and path by asking the rewriter's storage for
 * SvnRevisionMapEntry lists over a Range of indices. It then reads the index or commit of the
 * first entry, or of every entry. Upper indices are capped by maxIndex through clampTo, where -1,
 * the constructor value, means no cap. setMaxIndex maps any value of zero or below to 0, and with
 * a cap of 0 the first and last index queries answer 0 directly. Writes and clears go straight to
 * storage under the same ref and path.
 */
package norterex;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PathHistory implements HistorySource {
	private static final Range beforeRange = new Range(
			-1L, RangeBoundType.EXCLUDING,
			0L, RangeBoundType.INCLUDING,
			1L);
	private static final Range afterRange = new Range(
			0L, RangeBoundType.INCLUDING,
			-1L, RangeBoundType.EXCLUDING,
			1L);
	private static final Range lastRange = new Range(
			0L, RangeBoundType.INCLUDING,
			-1L, RangeBoundType.EXCLUDING,
			-1L);

	private EolConverter provider;
	private String path;
	private String ref;
	/**
	 * Once setMaxIndex has run this can never be -1 again, so a cap stays in place after it is
	 * set.
	 */
	private long maxIndex;

	public PathHistory(EolConverter provider, String ref, String path) {
		this.provider = provider;
		this.path = path;
		this.ref = ref;
		this.maxIndex = -1L;
	}

	public void setMaxIndex(long maxIndex) {
		if (maxIndex > 0L) {
			this.maxIndex = maxIndex;
		} else {
			this.maxIndex = 0L;
		}
	}

	@Override
	public long getFirstIndex() {
		// With a cap of 0 no storage lookup is made.
		if (maxIndex == 0L) {
			return 0L;
		}
		SvnRevisionMapEntry first = findFirst(beforeRange);

		// An empty result yields SvnRevisionMapEntry.EMPTY, whose index is then clamped like any other,
		// e.g. maxIndex 5 and index 9 give 5.
		return clampTo(maxIndex, first.getIndex());
	}

	@Override
	public long getLastIndex() {
		if (maxIndex == 0L) {
			return 0L;
		}
		SvnRevisionMapEntry last = findFirst(afterRange);

		return clampTo(maxIndex, last.getIndex());
	}

	@Override
	public Commit getHead() {
		SvnRevisionMapEntry first = findFirst(beforeRange);

		return first.getCommit();
	}

	@Override
	public Commit getAt(long index) {
		// Only the requested index is capped; the other bound stays fixed at 0.
		SvnRevisionMapEntry entry = findFirst(new Range(
				clampTo(maxIndex, index), RangeBoundType.INCLUDING,
				0L, RangeBoundType.INCLUDING,
				1L));

		return entry.getCommit();
	}

	@Override
	public Commit getLatestIn(long firstIndex, long lastIndex) {
		SvnRevisionMapEntry entry = findFirst(new Range(
				firstIndex, RangeBoundType.INCLUDING,
				clampTo(maxIndex, lastIndex), RangeBoundType.INCLUDING,
				1L));

		return entry.getCommit();
	}

	@Override
	public Commit getEntriesIn(long after, long at) {
		SvnRevisionMapEntry entry = findFirst(new Range(
				clampTo(maxIndex, after), RangeBoundType.INCLUDING,
				at, RangeBoundType.INCLUDING,
				1L));

		return entry.getCommit();
	}

	@Override
	public long getCountIn(long after, long at) {
		SvnRevisionMapEntry entry = findFirst(new Range(
				clampTo(maxIndex, after), RangeBoundType.INCLUDING,
				at, RangeBoundType.INCLUDING,
				1L));

		// Answers with the index of the first entry the range yields, or with EMPTY's index when
		// there is none.
		return entry.getIndex();
	}

	@Override
	public boolean put(Commit id, long index) {
		storage().createTag(ref, path, index, id);
		// Reports true whenever createTag returns normally; an exception from storage propagates
		// instead.
		return true;
	}

	@Override
	@NotNull
	public long[] getIndices() {
		// maxIndex is used unclamped as the upper bound, so the uncapped -1 is passed to the range
		// as it stands.
		List<SvnRevisionMapEntry> rangeList = query(new Range(
				0L, RangeBoundType.INCLUDING,
				maxIndex, RangeBoundType.INCLUDING,
				-1L));

		long[] array = new long[rangeList.size()];

		int i = 0;
		for (SvnRevisionMapEntry entry: rangeList) {
			array[i] = entry.getIndex();
			i++;
		}

		if (array == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return array;
	}

	@Override
	public List getRange(long firstIndex, long lastIndex) {
		// An inverted span, such as first 7 and last 3, returns an empty list without touching
		// storage.
		if (lastIndex < firstIndex) {
			List list = Collections.emptyList();
			if (list == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return list;
		}

		List<SvnRevisionMapEntry> rangeList = query(new Range(
				firstIndex, RangeBoundType.INCLUDING,
				clampTo(maxIndex, lastIndex), RangeBoundType.INCLUDING,
				-1L));

		// Commits keep the order of the storage list.
		List<Commit> commits = new LinkedList<>();
		for (SvnRevisionMapEntry entry: rangeList) {
			commits.add(entry.getCommit());
		}

		if (commits == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return commits;
	}

	@Override
	public void clear() {
		storage().deleteRef(ref, path);
	}

	/**
	 * Returns SvnRevisionMapEntry.EMPTY rather than null when storage returns null or nothing.
	 */
	private SvnRevisionMapEntry findFirst(Range range) {
		List<SvnRevisionMapEntry> rangeList = storage().listRanges(ref, path, range);

		if (rangeList == null || rangeList.size() < 1) {
			return SvnRevisionMapEntry.EMPTY;
		}

		return rangeList.get(0);
	}

	private List query(Range range) {
		List<SvnRevisionMapEntry> rangeList = storage().listRanges(ref, path, range);

		if (rangeList == null) {
			return Collections.emptyList();
		}

		return rangeList;
	}

	/**
	 * For example, boundary -1 and value 9 give 9, boundary 5 and value 9 give 5, and boundary 5
	 * and value 2 give 2.
	 */
	private long clampTo(long boundary, long value) {
		if (boundary == -1) {
			return value;
		}
		return Math.min(boundary, value);
	}

	private CommitRewriter storage() {
		return provider.getRewriter();
	}
}
