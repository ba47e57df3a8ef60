/*
 * An immutable triple of counts, built only through create. The final, package-visible fields are
 * read directly, and none of them changes after construction.
 */
package norterex;

/**
 * The numbers of modified, unchanged and ignored entries that a collection of the change tree
 * found.
 */
final class Counts {
	final int modified;
	final int unchanged;
	final int ignored;

	static Counts create(int modified, int unchanged, int ignored) {
		return new Counts(modified, unchanged, ignored);
	}

	private Counts(int modified, int unchanged, int ignored) {
		this.modified = modified;
		this.unchanged = unchanged;
		this.ignored = ignored;
	}
}
