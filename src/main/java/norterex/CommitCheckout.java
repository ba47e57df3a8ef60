/*
 * Static helper that builds a name validator from the repository's ref names and HEAD and starts
 * the ref checkout with a callback that queues the result; no instances are made.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks out a commit of the log: the dialog offers to create a branch at the commit or to detach
 * HEAD there, and the chosen checkout is queued for the repository.
 */
final class CommitCheckout {
	private CommitCheckout() {
	}

	/**
	 * The settings are those of the branch checkout; a commit checkout has no fast-forward choice
	 * to remember.
	 */
	public static void checkoutCommit(@NotNull BranchContext repository, @NotNull ObjectIdAdapter commit, @NotNull AppliedContext context,
	                                  @NotNull ActionCallback settings, @NotNull StashOptionsOwner checkoutOptions,
	                                  @NotNull RepositoryState4 resultHandler) {
		// The same action context is given both to checkoutRef and to the CheckoutTagCallback.
		final ActionContext monitor = context.getActionContext();
		// New branch names are checked against the repository's branches; HEAD's branch is the
		// current one.
		final ViewContext branchNames = AbstractBranchValidator.localOf(repository.getRepoSettings().getRefNames(), repository.getHead());
		// The callback carries the operation filter, repository, checkout options and result
		// handler, so the work after the dialog needs nothing else from here.
		CheckoutTarget.checkoutRef(commit, branchNames, monitor,
		                           new CheckoutTagCallback(context.getOperationFilter(), repository, checkoutOptions, resultHandler, monitor));
	}
}
