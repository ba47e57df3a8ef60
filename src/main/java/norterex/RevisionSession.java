/*
 * Opens a repository lease when its result is asked for and closes it when told about that same
 * repository. getResult must run before onRepo, since onRepo uses the lease that getResult stores;
 * checked exceptions from both pass through undeclared through Lombok's SneakyThrows.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

class RevisionSession implements RepoListener {
	private final RepositoryOpener provider;
	private final RepositoryFileMapper key;
	/**
	 * Set by getResult and closed by onRepo.
	 */
	private LocalRepository lease;

	public RevisionSession(@NotNull RepositoryFileMapper key, @NotNull RepositoryOpener provider) {
		if (key == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		}
		if (provider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"1"));
		}
		this.provider = provider;
		this.key = key;
	}

	@SneakyThrows
	@Override
	@NotNull
	public Pair getResult() {
		// Pooled openers are opened through their own overload, with 1 as the second argument.
		if (provider instanceof PooledRepositoryOpener) {
			this.lease = ((PooledRepositoryOpener) this.provider).open(this.key, 1);
		} else {
			this.lease = this.provider.open(this.key);
		}
		Pair pair = new Pair(this.lease.getValidRepository(), this.lease.getPathProvider());
		if (pair == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return pair;
	}

	@SneakyThrows
	@Override
	public void onRepo(@NotNull LocalRepository2 repo) {
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		}
		// Only the repository this session handed out may be released; any other fails the
		// precondition before close is reached.
		Preconditions.checkArgument(repo == this.lease.getValidRepository());
		this.lease.close();
	}
}
