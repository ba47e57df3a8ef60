/*
 * Pairs one path with the entries the walked trees hold there; getEntry(i) returns the entry of
 * the i-th tree.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path of a tree walk with the entry that each walked tree holds there, in the order of the
 * trees.
 */
final class WalkEvent {
	@NotNull
	private final String path;
	@NotNull
	private final WalkedTreeEntry[] entries;

	WalkEvent(@NotNull String path, @NotNull WalkedTreeEntry... entries) {
		this.path = path;
		// The varargs array is stored as given, not copied, and an index outside it throws
		// ArrayIndexOutOfBoundsException.
		this.entries = entries;
	}

	@NotNull
	public String getPath() {
		return path;
	}

	/**
	 * The entry of the tree at index in the walk.
	 */
	@NotNull
	public WalkedTreeEntry getEntry(int index) {
		return entries[index];
	}
}
