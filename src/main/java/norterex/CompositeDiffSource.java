/*
 * Supplies the two sides of a file diff as stream suppliers built from a DiffLocation. getContents
 * calls the two static builders in turn and returns a two-element array with the left side first.
 * Each side pairs a commit with a file path and reads it as a RevisionContent through the session
 * and cancel token.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CompositeDiffSource
implements ChangeContents {
	private final DiffLocation location;
	private final RepositoryFileMapper repository;

	public static InputStreamSupplier createLeftPart(DiffLocation location, HgSession sessions, CancelToken cancelToken) {
		RevisionId commit = location.getRevisionCommit();
		// Without a left revision there is no base side, and this null ends up in the first slot
		// of the getContents array.
		if (commit == null) {
			return null;
		}
		// Pairs the left revision's commit with the right path, so the base side is read at the
		// right-hand name.
		RepositoryCommitId parentRef = new RepositoryCommitId(commit, location.getRightRef());
		return createPart(parentRef, sessions, cancelToken);
	}

	public static RevisionContent createRightPart(DiffLocation location, HgSession sessions, CancelToken cancelToken) {
		RevisionId commit = location.getLeftCommit();
		// The other side always exists, because the left commit and left path are both required by
		// DiffLocation.
		RepositoryCommitId commitRef = new RepositoryCommitId(commit, location.getLeftRef());
		return createPart(commitRef, sessions, cancelToken);
	}

	public CompositeDiffSource(DiffLocation location, RepositoryFileMapper mapper) {
		this.location = location;
		this.repository = mapper;
	}

	@Override
	public RepositoryFileMapper getRepository() {
		return repository;
	}

	@Override
	public FilePath getRevision() {
		return location.getLeftRef();
	}

	@Override
	public InputStreamSupplier[] getContents(HgSession sessions, CancelToken cancelToken) {
		InputStreamSupplier left = CompositeDiffSource.createLeftPart(location, sessions, cancelToken);
		RevisionContent right = CompositeDiffSource.createRightPart(location, sessions, cancelToken);
		return new InputStreamSupplier[]{left, right};
	}

	/**
	 * Both builders come through here, so the repository and object id always come from the same
	 * ref.
	 */
	private static RevisionContent createPart(@NotNull RepositoryCommitId ref, @NotNull HgSession sessions, CancelToken cancelToken) {
		return RevisionContent.create(sessions, ref.getRepository(), ref.getObjectId(), cancelToken);
	}

}
