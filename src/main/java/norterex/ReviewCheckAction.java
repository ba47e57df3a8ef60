/*
 * Deletes all reviews in the repository's review database when processing a repository file, and
 * returns no follow-up handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ReviewCheckAction extends SingleKeyOperation
{
	final DisposeDatabaseTask parent;

	ReviewCheckAction(final DisposeDatabaseTask taskItem, final RepositoryFileMapper nodes) {
		super(nodes);
		parent = taskItem;
	}

	@Override
	protected ActionHandler process(@NotNull final RepositoryFile entry, @NotNull final LocalRepository repository, @NotNull final OperationReporter progressReporter, @NotNull final ExecutionContext executionContext, @NotNull final Flags flags, @NotNull final CancelToken cancelToken) throws ProcessException {
		// The file entry is not consulted; the whole database of the given repository is affected.
		new ReviewDatabase(repository).deleteAllReviews();
		return null;
	}
}
