package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Describes one file change between two commits. A left revision must exist whenever a right
 * revision does; both may be null.
 */
public final class DiffLocation {
	private final FilePath leftRef;
	private final ObjectId2 leftCommit;
	private final FileKind side;

	private final ObjectId2 rightCommit;
	private final FileRevision leftRevision;
	private final FileRevision rightRevision;
	private final FilePath rightRef;

	public DiffLocation(
			@NotNull FilePath leftRef,
			@NotNull ObjectId2 leftCommit,
			@NotNull ObjectId2 rightCommit,
			FileRevision leftRevision,
			FileRevision rightRevision,
			@NotNull FilePath rightRef,
			@NotNull FileKind side) {
		this.rightCommit = rightCommit;
		this.leftRevision = leftRevision;
		this.rightRevision = rightRevision;
		this.rightRef = rightRef;
		this.leftRef = leftRef;
		this.leftCommit = leftCommit;
		this.side = side;

		// Rejects a right revision without a left one, which getRevisionCommit relies on.
		Preconditions.check(leftRevision != null || rightRevision == null);
	}

	@Override
	public String toString() {
		return leftRef.getPath();
	}

	@NotNull
	public FilePath getLeftRef() {
		return leftRef;
	}

	@NotNull
	public ObjectId2 getLeftCommit() {
		return leftCommit;
	}

	@NotNull
	public ObjectId2 getRightCommit() {
		return rightCommit;
	}

	/**
	 * Returns null when there is no left revision; callers then treat the left side as absent.
	 */
	public ObjectId2 getRevisionCommit() {
		return leftRevision != null ? leftRevision.getCommit() : null;
	}

	@NotNull
	public FilePath getRightRef() {
		return rightRef;
	}
}
