/*
 * Second step of RebaseHeadAction, run after the extension requirement. When isActionApplicable
 * returns false, it picks the head commit and head branch and opens a confirmation dialog whose
 * callback starts the rebase.
 */
package norterex;

class RebaseHeadConfirmRunnable
implements Runnable {
	final HgRepository repo;
	final RevisionSelection context;
	final RebaseHeadAction parent;

	RebaseHeadConfirmRunnable(RebaseHeadAction parent, HgRepository repo, RevisionSelection context) {
		this.parent = parent;
		this.repo = repo;
		this.context = context;
	}

	@Override
	public void run() {
		// Continues only when isActionApplicable returns false; otherwise nothing happens.
		if (!RepositoryActions.isActionApplicable(repo, parent.fileList)) {
			RepoStatus state = context.getState();
			HgRefName headName = parent.selection.getHeadBranch();
			RevisionId headCommit;
			// The selected branch's tip commit; without one, the single selected ref supplies the
			// commit, which must not be null here.
			HgBranchItem tip = state.getTip();
			if (tip != null && tip.getRevision() != null) {
				headCommit = tip.getRevision().getCommitId();
			} else {
				headCommit = Preconditions.checkNotNull(context.getSingleRef()).getDetails();
			}

			// Supplies the title, message, detail and button texts; the callback carries the
			// commit and branch chosen above.
			new ConfirmDialog(
					"Rebase HEAD to Selected Commit",
					RebaseHeadAction.buildConfirmMessage(headName),
					RebaseHeadAction.buildApplyMessage(headName),
					"Rebase HEAD to",
					false,
					null,
					parent.fileList.getActionContext()
			).open(new RebaseHeadCallback(this, headCommit, headName));
		}
	}

}
