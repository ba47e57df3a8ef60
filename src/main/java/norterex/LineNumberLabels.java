/*
 * Builds one-based line number labels for one side of a paired view; a count of zero gives an
 * empty array.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The labels of the lines of one side of a paired view: their numbers, counted from 1.
 */
final class LineNumberLabels {

	private LineNumberLabels() {
	}

	/**
	 * The labels of count lines, for example "1", "2" and "3" for three lines.
	 */
	@NotNull
	static String[] format(int count) {
		final String[] labels = new String[count];
		for (int i = 0; i < count; i++) {
			labels[i] = String.valueOf(i + 1);
		}
		return labels;
	}
}
