/*
 * Confirmation step for rebasing to head. When isActionApplicable returns false, it takes the
 * details of the selection's single ref as the commit. It then opens a dialog whose callback is a
 * RebaseToHeadJob for that commit.
 */
package norterex;

class RebaseToHeadConfirmRunnable
implements Runnable {
	final HgRepository repo;
	final RevisionSelection context;
	final RebaseToHeadAction parent;

	RebaseToHeadConfirmRunnable(RebaseToHeadAction parent, HgRepository repo, RevisionSelection context) {
		this.parent = parent;
		this.repo = repo;
		this.context = context;
	}

	@Override
	public void run() {
		if (!RepositoryActions.isActionApplicable(repo, parent.fileList)) {
			// A missing single ref fails this check instead of passing null on to the job.
			RevisionId action = Preconditions.checkNotNull(context.getSingleRef()).getDetails();

			new ConfirmDialog(
					"Rebase to HEAD",
					"Should commits be rebased to HEAD?",
					"This will apply commits up to the selected one to HEAD, just like a sequence of cherry-pick && commit would do.",
					"Rebase to HEAD",
					false,
					null,
					parent.fileList.getActionContext()
			).open(new RebaseToHeadJob(this, action));
		}
	}

}
