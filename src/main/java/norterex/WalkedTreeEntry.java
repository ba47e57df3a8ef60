/*
 * Holds one tree's entry at a walked path as a kind, an object id and a flag. The shared EMPTY
 * instance has kind MISSING, no id and the flag false.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The entry that one walked tree holds at a path: its kind, its object id and whether it is
 * executable. EMPTY stands for a tree that holds nothing at the path.
 */
public final class WalkedTreeEntry {
	public static final WalkedTreeEntry EMPTY = new WalkedTreeEntry(EntryType.MISSING, null, false);

	@Nullable
	private final EntryType state;
	@Nullable
	private final RevisionId objectId;
	private final boolean tracked;

	public WalkedTreeEntry(@Nullable EntryType state, @Nullable RevisionId objectId, boolean tracked) {
		this.state = state;
		this.objectId = objectId;
		this.tracked = tracked;
	}

	/**
	 * True when the tree holds nothing at the path.
	 */
	public boolean isEmptyState() {
		// A null state counts the same as MISSING, so new WalkedTreeEntry(null, null, true) is
		// empty too, while MISSING with an id is not.
		return objectId == null && (state == null || state == EntryType.MISSING);
	}

	@Nullable
	public EntryType getState() {
		return state;
	}

	@Nullable
	public RevisionId getObjectId() {
		return objectId;
	}

	/**
	 * True for an executable file.
	 */
	public boolean isTracked() {
		return tracked;
	}
}
