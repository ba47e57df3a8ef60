/*
 * Adapts a RevisionSource to PooledRepositoryOpener: both open overloads call openRepository with
 * the writable flag and ActionContext captured in the constructor, differing only in the
 * repository id they pass.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens repositories through a revision source, passing the writable flag and the dialog owner
 * fixed at construction to every call.
 */
final class ViewRepositoryOpener implements PooledRepositoryOpener
{
	private final RevisionSource source;
	private final boolean writable;
	private final ActionContext owner;

	ViewRepositoryOpener(@NotNull final RevisionSource source, final boolean writable, @NotNull final ActionContext owner)
	{
		this.source = source;
		this.writable = writable;
		this.owner = owner;
	}

	/**
	 * Repository id 0 is used when none is given.
	 */
	@NotNull
	@Override
	public LocalRepository open(@NotNull final RepositoryFileMapper mapper)
	{
		return source.openRepository(mapper, 0, writable, owner);
	}

	@NotNull
	@Override
	public LocalRepository open(@NotNull final RepositoryFileMapper mapper, final int repositoryId)
	{
		// The id is passed through unchecked; the one-argument form is this same call with id 0.
		return source.openRepository(mapper, repositoryId, writable, owner);
	}
}
