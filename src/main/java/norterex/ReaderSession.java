/*
 * Gives a walk a repository and its config as they are, and only checks that the repository coming
 * back is the one it handed out. Nothing is opened or closed here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands a repository that its caller already holds open to a walk; unlike a lease, nothing is
 * closed when the walk gives it back.
 */
class ReaderSession implements RepoListener {
	private final LocalRepository2 repository;
	private final RepoConfig pathProvider;

	ReaderSession(@NotNull LocalRepository2 repository, @NotNull RepoConfig pathProvider) {
		this.repository = repository;
		this.pathProvider = pathProvider;
	}

	@Override
	@NotNull
	public Pair getResult() {
		// Each call builds a new Pair around the same two objects.
		return new Pair(repository, pathProvider);
	}

	@Override
	public void onRepo(@NotNull LocalRepository2 repo) {
		// Only the repository handed out by getResult may come back.
		Preconditions.checkArgument(repo == repository);
	}
}
