/*
 * Pairs a commit with a file change status. Only the commit is read back, through getCommit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class FileRevision {
	private final RevisionId commit;
	private final FileChangeStatus status;

	public FileRevision(@NotNull RevisionId commit, FileChangeStatus status) {
		this.commit = commit;
		this.status = status;
	}

	@NotNull
	public RevisionId getCommit() {
		return commit;
	}

}
