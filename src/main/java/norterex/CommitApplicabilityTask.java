/*
 * Checks whether amending is allowed for a working copy. It returns a CommitPrecheckResult with
 * the current revision and a block reason, which is null when amend is allowed. The reason later
 * becomes the amend label in CommitDialog and disables the amend box.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitApplicabilityTask extends RepositoryTask {
	final WorkingCopy changeset;
	final ChangeList changes;
	final boolean amend;
	final WorkingCopyCommitAction owner;

	CommitApplicabilityTask(WorkingCopyCommitAction owner, ParentWindow window, WorkingCopy changeset, ChangeList changes, boolean amend) {
		super(window);
		this.owner = owner;
		this.changeset = changeset;
		this.changes = changes;
		this.amend = amend;
	}

	@Override
	protected ActionHandler execute(@NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) {
		final HgLogEntry head = changeset.getCurrentRevision();

		// The checks run in a fixed order and the first one that fails sets the reason: branches
		// not containing the repository, then MERGING state, then no current revision, then a
		// second parent. For example, a MERGING working copy whose head also has a second parent
		// gets the merging reason.
		final String reason;
		if (!changeset.getBranches().contains(changeset.getRepository())) {
			reason = "not applicable for changesets with children";
		} else {
			if (changeset.getRepositoryType() == RepositoryState2.MERGING) {
				reason = "not applicable while in merging state";
			} else {
				if (head == null) {
					reason = "not applicable for initial commit";
				} else {
					if (head.getSecondParent() != null) {
						reason = "not applicable for merge changesets";
					} else {
						reason = null;
					}
				}
			}
		}

		return new CommitPrecheckResult(this, head, reason);
	}
}
