package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pairs a commit with an optional status.
 */
final class FileRevision {
	private final ObjectId2 commit;
	private final FileChangeStatus status;

	public FileRevision(@NotNull ObjectId2 commit, FileChangeStatus status) {
		this.commit = commit;
		this.status = status;
	}

	@NotNull
	public ObjectId2 getCommit() {
		return commit;
	}

}
