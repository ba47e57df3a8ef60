/*
 * Builds the WorkingCopy for WorkingCopy.reopenWith from the repository values that
 * openWithFactory passes in. The copy is rooted at FilePath.ROOT and bound to the refresh task
 * still held by the owner's weak reference.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ReplacingWorkingCopyFactory
	implements HgRepositoryFactory
{
	ReplacingWorkingCopyFactory(final WorkingCopy owner)
	{
		this.owner = owner;
	}

	@Override
	public WorkingCopy create(
		@NotNull final File file,
		final RevisionId head,
		final HgLogEntry base,
		final int branch,
		final RepositoryStatus filterMode,
		@NotNull final RepositoryState2 state,
		final boolean modifiable,
		final HgRefName tipBookmark,
		final HgRefName markerBookmark,
		@NotNull final List mergedRevisions,
		final BookmarkEntry silentMerge,
		@NotNull final PathConfig pathConfig,
		@NotNull final HgFileSelection selection)
	{
		return new WorkingCopy(
			file,
			FilePath.ROOT,
			head,
			base,
			branch,
			filterMode,
			state,
			owner.contextRef.get(),
			modifiable,
			tipBookmark,
			markerBookmark,
			mergedRevisions,
			silentMerge,
			pathConfig,
			selection);
	}

	/**
	 * Read only for its refresh task; the revision data comes from the freshly read values.
	 */
	private final WorkingCopy owner;
}
