/*
 * Immutable description of one file in a diff. It holds paths and commits for the left and right
 * sides, optional file revisions for each side, and the file kind. The constructor's check means a
 * right revision never exists without a left one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class DiffLocation {
	private final FilePath leftRef;
	private final RevisionId leftCommit;
	private final FileKind side;

	private final RevisionId rightCommit;
	private final FileRevision leftRevision;
	private final FileRevision rightRevision;
	private final FilePath rightRef;

	public DiffLocation(
			@NotNull FilePath leftRef,
			@NotNull RevisionId leftCommit,
			@NotNull RevisionId rightCommit,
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

		// Allowed cases are both revisions null, only the left set, or both set; a right revision
		// with a null left one fails here.
		Preconditions.check(leftRevision != null || rightRevision == null);
	}

	@Override
	public String toString() {
		// The left path is the text shown for this location.
		return leftRef.getPath();
	}

	@NotNull
	public FilePath getLeftRef() {
		return leftRef;
	}

	@NotNull
	public RevisionId getLeftCommit() {
		return leftCommit;
	}

	@NotNull
	public RevisionId getRightCommit() {
		return rightCommit;
	}

	/**
	 * Null means there is no left revision, and CompositeDiffSource then supplies no left side.
	 */
	public RevisionId getRevisionCommit() {
		return leftRevision != null ? leftRevision.getCommit() : null;
	}

	@NotNull
	public FilePath getRightRef() {
		return rightRef;
	}
}
