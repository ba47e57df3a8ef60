/*
 * Fixed set of file status values, each with a display label, a one-character symbol and an
 * ordinal numbered in declaration order. The constructor is private, so the constants are the only
 * instances and can be compared by identity.
 */
package norterex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class FileStatusType {

	// Dirty
	public static final FileStatusType CONFLICT = new FileStatusType("conflict", 'C');
	public static final FileStatusType MISSING = new FileStatusType("missing", 'X');
	public static final FileStatusType UNTRACKED = new FileStatusType("untracked", '?');
	public static final FileStatusType ADDED = new FileStatusType("added", '+');
	public static final FileStatusType COPIED = new FileStatusType("copied", 'c');
	public static final FileStatusType REMOVED = new FileStatusType("removed", 'r');
	public static final FileStatusType MODIFIED = new FileStatusType("modified", 'm');
	public static final FileStatusType MERGED = new FileStatusType("merged", 'M');

	// Clean
	public static final FileStatusType UNCHANGED = new FileStatusType("unchanged", ' ');
	public static final FileStatusType IGNORED = new FileStatusType("ignored", '-');

	/**
	 * Starts at the default 0 when the first constant is built, so ordinals run from 0 for
	 * CONFLICT to 9 for IGNORED. Reordering the constants changes them.
	 */
	private static int ordinalCounter;

	private final String label;
	private final char symbol;
	private final int ordinal;

	public static boolean isUnchanged(final FileStatusType type) {
		return type == UNCHANGED;
	}

	/**
	 * Returns a new mutable HashSet of the given types. Duplicates collapse, and a call with no
	 * arguments gives an empty set.
	 */
	public static Set setOf(final FileStatusType... types) {
		final Set result = new HashSet();
		result.addAll(Arrays.asList(types));
		return result;
	}

	private FileStatusType(final String label, final char symbol) {
		this.label = label;
		this.symbol = symbol;
		this.ordinal = ordinalCounter++;
	}

	@Override
	public String toString() {
		return label;
	}

	public char getSymbol() {
		return symbol;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
