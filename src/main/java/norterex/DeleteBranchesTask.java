/*
 * Background operation that deletes a list of remote branch refs. The constructor rejects any item
 * that is not a remote branch. process walks the list with a ProgressIterator and decides per
 * branch between removing it locally and pushing a deletion to its remote. The repository config
 * is reloaded for each branch, so changes made while handling an earlier branch are seen by the
 * next.
 */
package norterex;

import java.util.List;

public final class DeleteBranchesTask extends SingleKeyOperation {

	public DeleteBranchesTask(final RepositoryFileMapper repository, final List branches) {
		super(repository);

		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (branches == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		this.branches = branches;

		// Every item must be a RefName for which isRemoteBranch() holds. One failing item makes
		// checkState throw, and no task is built.
		for (final Object item : branches) {
			final RefName branch = (RefName) item;
			Preconditions.checkState(branch.isRemoteBranch());
		}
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
		// The Flags argument feeds the ProgressIterator, and the same iterator is later handed to
		// the remote delete push.
		final ProgressIterator iterator = new ProgressIterator(branches, filterFactory);

		while (iterator.hasNext()) {
			final RefName branch = (RefName) iterator.next();
			log.debug("Remove branch " + branches + " from " + branch.getRemote() + " for " + treeFilter + ".");

			final RepositoryConfig2 config = RepositoryConfig2.load(filter.getValidRepository(), filter.getPathProvider());

			// When the config contains the branch, the ref is first removed through the ref update
			// command and then through the branch delete operation. Both calls get the reporter's
			// status.
			if (config.containsBranch(branch)) {
				filter.createRefUpdateCommand().deleteRef(branch, departureFilter.getStatus());

				final GitDeleteBranchOperation branchOp = filter.createDeleteBranchOperation();
				branchOp.deleteBranch(branch, departureFilter.getStatus());
			} else {
				// getRemoteOrThrow fails for a ref without a remote. Otherwise the delete push
				// runs for the branch name on that remote and its report is printed to the
				// reporter.
				final RemoteName remote = branch.getRemoteOrThrow();

				PushCommand.printPushReport(filter.createPushCommand().deleteRemoteBranch(remote, branch.getBranchName(), departureFilter.getStatus(), iterator), departureFilter, true);
			}
		}
		return null;
	}

	/* Members */

	private final List branches;

}
