/*
 * Background operation that renames one branch. It takes the old name from the short ref name of
 * the stored RefTarget and the new name given at construction.
 */
package norterex;

final class RenameBranchTask extends SingleKeyOperation {

	public RenameBranchTask(final RepositoryFileMapper repository, final RefTarget branchRef, final String newName) {
		super(repository);

		// Both values are stored without null checks, so a null branchRef only fails in process,
		// at getRef().
		this.branchRef = branchRef;
		this.newName = newName;
	}

	@Override
	protected ActionHandler process(final RepositoryFile treeFilter, final LocalRepository filter, final OperationReporter departureFilter, final ExecutionContext arrivalFilter, final Flags filterFactory, final CancelToken criteria) throws ProcessException {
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

		log.debug("Rename branch " + treeFilter + " (newName=" + newName + ";oldId=" + branchRef + ")");

		// The rename receives the short name, not the full ref name, together with the reporter's
		// status.
		filter.createRenameBranchOperation().renameBranch(branchRef.getRef().getShortName(), newName, departureFilter.getStatus());

		return null;
	}

	/* Members */

	private final RefTarget branchRef;
	private final String newName;
}
