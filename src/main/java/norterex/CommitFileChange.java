/*
 * Mutable record of one changed file or submodule: the two paths and the kind are fixed at
 * construction, while status, commit and both file revisions are filled in later by setters and
 * read back through getters.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Describes one changed file or submodule in a commit; any other kind is rejected.
 */
final class CommitFileChange {
	private final FilePath leftRef;
	private final FileKind kind;

	private final FilePath rightRef;
	private FileRevision leftRevision;
	private FileRevision rightRevision;

	/**
	 * Both stay null until set; getEffectiveCommit reads them to choose which commit applies.
	 */
	private FileChangeStatus status;
	private RevisionId commit;

	/**
	 * rightRef is optional; leftRef and kind are required.
	 */
	public CommitFileChange(@NotNull FilePath leftRef, @NotNull FileKind kind, FilePath rightRef) {
		Preconditions.check(kind == FileKind.FILE || kind == FileKind.SUBMODULE);
		this.kind = kind;
		this.leftRef = leftRef;
		this.rightRef = rightRef;
	}

	@NotNull
	public FilePath getLeftRef() {
		return leftRef;
	}

	public FilePath getRightRef() {
		return rightRef;
	}

	@NotNull
	public FileKind getKind() {
		return kind;
	}

	public FileChangeStatus getStatus() {
		return status;
	}

	public void setStatus(FileChangeStatus status) {
		this.status = status;
	}

	public RevisionId getCommit() {
		return commit;
	}

	public void setCommit(RevisionId commit) {
		// A commit can never be reset to null, although it stays null until the first set.
		this.commit = Preconditions.checkNotNull(commit);
	}

	/**
	 * A Removed file yields the commit of its left revision; any other status, including a null
	 * one, yields the commit set by setCommit.
	 */
	@NotNull
	public RevisionId getEffectiveCommit() {
		// For a Removed status, leftRevision must be non-null, or this throws a
		// NullPointerException.
		return status == FileChangeStatus.Removed ? leftRevision.getCommit() : commit;
	}

	public FileRevision getLeftRevision() {
		return leftRevision;
	}

	public FileRevision getRightRevision() {
		return rightRevision;
	}

	@NotNull
	public FilePath getDisplayRef() {
		// Falls back to leftRef when there is no right ref.
		return rightRef != null ? rightRef : leftRef;
	}

	public void setLeftRevision(FileRevision leftRevision) {
		this.leftRevision = leftRevision;
	}

	public void setRightRevision(FileRevision rightRevision) {
		this.rightRevision = rightRevision;
	}

}
