/*
 * Background operation that deletes several local branches and clears the upstream setting of the
 * refs tied to them. It first scans every remote's branch entries in the repository config and
 * maps each local ref being deleted to its destination refs in a UserIndex. It then deletes each
 * branch in list order and clears the upstream of each destination stored for it.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class RemoveBranchesTask extends SingleKeyOperation {

	public RemoveBranchesTask(final RepositoryFileMapper repository, final List branches) {
		super(repository);

		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (branches == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		this.branches = branches;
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

		log.debug("Remove branch '" + branches + " from " + treeFilter + ".");

		// The index is built completely, from a config loaded once, before the first branch is
		// deleted.
		final UserIndex seenStore = UserIndex.create();
		final RepositoryConfig2 config = RepositoryConfig2.load(filter.getValidRepository(), filter.getPathProvider());

		for (final Iterator iterator = config.getRemotes().iterator(); iterator.hasNext();) {
			final RemoteEntry3 remote = (RemoteEntry3) iterator.next();
			final java.util.List branchList = config.getBranchesOf(remote);

			for (final Object item : branchList) {
				final RefPair branchPair = (RefPair) item;
				final RefName localRef = branchPair.getSource();

				// Pairs with a null source, or with a source that is not in the deletion list, are
				// skipped. contains relies on the RefName's equals.
				if (localRef != null && branches.contains(localRef)) {
					seenStore.put(localRef, branchPair.getDestination());
				}
			}
		}

		final GitDeleteBranchOperation branchOp = filter.createDeleteBranchOperation();

		for (final Object item : branches) {
			final RefName branch = (RefName) item;

			branchOp.deleteBranch(branch, departureFilter.getStatus());
			// get returns a Set, so one branch can map to several destinations. setUpstream runs
			// with OutputListener.SILENT rather than the operation reporter.
			for (final RefName remoteBranch : (Set<RefName>) seenStore.get(branch)) {
				RepositoryConfig2.setUpstream(remoteBranch, null, OutputListener.SILENT, filter);
			}
		}

		return null;
	}

	/* Members */

	private final List branches;

}
