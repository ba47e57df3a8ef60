/*
 * Builds a WorkingCopy from the values that the openWithFactory call in WorkingCopy.reopen passes
 * in. The copy is rooted at FilePath.ROOT and takes the refresh task held by the owner's weak
 * reference.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CachedWorkingCopyFactory
	implements HgRepositoryFactory
{
	CachedWorkingCopyFactory(final WorkingCopy owner)
	{
		this.owner = owner;
	}

	@Override
	public WorkingCopy create(
		@NotNull final File file,
		final RevisionId id,
		final HgLogEntry base,
		final int branch,
		final RepositoryStatus filterMode,
		@NotNull final RepositoryState2 state,
		final boolean writable,
		final HgRefName tipBookmark,
		final HgRefName markerBookmark,
		@NotNull final List mergedRevisions,
		final BookmarkEntry silentMerge,
		@NotNull final PathConfig pathConfig,
		@NotNull final HgFileSelection selection)
	{
		// The new copy resolves paths from FilePath.ROOT. Its task is null once the owner's task
		// has been collected.
		return new WorkingCopy(
			file,
			FilePath.ROOT,
			id,
			base,
			branch,
			filterMode,
			state,
			owner.contextRef.get(),
			writable,
			tipBookmark,
			markerBookmark,
			mergedRevisions,
			silentMerge,
			pathConfig,
			selection);
	}

	private final WorkingCopy owner;
}
