/*
 * Confirm-dialog callback that builds a rebase operation for the chosen commit in the runnable's
 * repository. It registers that operation with the request's cache, titled by buildRebaseTitle for
 * the head branch.
 */
package norterex;

class RebaseHeadCallback
extends AbstractAction {
	final RevisionId commit;
	final HgRefName branch;
	final RebaseHeadConfirmRunnable parent;

	RebaseHeadCallback(RebaseHeadConfirmRunnable parent, RevisionId commit, HgRefName branch) {
		this.parent = parent;
		this.commit = commit;
		this.branch = branch;
	}

	@Override
	protected void execute() {
		final RebaseOperation operation = new RebaseOperation(parent.repo, null, true, commit);
		parent.parent.fileList.getCache().register(operation, new PrefixFilter(RebaseHeadAction.buildRebaseTitle(branch)));
	}

}
