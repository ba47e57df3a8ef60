/*
 * Background operation whose process step deletes the one ref given to the constructor through the
 * local repository's ref update command. No config is read and no other ref is touched.
 */
package norterex;

/**
 * Removal of one ref (a pull request's local ref, outside refs/heads) by update-ref, with no upstream cleanup.
 */
public final class RemoveBranchTask extends SingleKeyOperation {

	public RemoveBranchTask(final RepositoryFileMapper repository, final RefName branch) {
		super(repository);

		// These checks follow super(repository), so the base class has already received the
		// repository before a null one is rejected.
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (branch == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		this.branch = branch;
	}

	@Override
	protected ActionHandler process(final RepositoryFile treeFilter, final LocalRepository filter, final OperationReporter departureFilter, final ExecutionContext arrivalFilter, final Flags filterFactory, final CancelToken criteria) throws ProcessException {
		// process requires all six arguments to be non-null. Each check names the failing argument
		// by its position, 0 to 5.
		if (treeFilter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (filter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (departureFilter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (arrivalFilter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (filterFactory == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (criteria == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}

		log.debug("Remove branch '" + branch + " from " + treeFilter + ".");

		// The reporter's status is passed to the delete. No ProgressIterator is needed because
		// there is a single ref.
		filter.createRefUpdateCommand().deleteRef(branch, departureFilter.getStatus());

		return null;
	}

	/* Members */

	private final RefName branch;
}
