/*
 * One stateless comparator is shared through INSTANCE. compare only forwards to compareKeys, which
 * ranks pairs by their first strings and falls back to the second strings on a tie.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders text pairs by their first string, then by their second; a null string sorts first.
 */
public final class TextPairComparator implements Comparator<TextPair> {
	public static final TextPairComparator INSTANCE = new TextPairComparator();

	private TextPairComparator() {
	}

	public int compareKeys(TextPair a, TextPair b) {
		int result = ObjectUtil.compare(a.getFirst(), b.getFirst());
		return result != 0 ? result : ObjectUtil.compare(a.getSecond(), b.getSecond());
	}

	@Override
	public int compare(TextPair a, TextPair b) {
		return compareKeys(a, b);
	}
}
