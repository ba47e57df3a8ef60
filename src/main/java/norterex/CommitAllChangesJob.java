/*
 * Change scanner that hands the collected changes straight to the owner's commitChanges. It passes
 * the working copy and a true flag, with no applicability check or dialog in between.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitAllChangesJob extends AbstractChangeScanner {
	final WorkingCopy conflict;
	final WorkingCopyCommitAction owner;

	CommitAllChangesJob(WorkingCopyCommitAction owner, ItemMatcher matcher, RepositoryFile root, WorkingCopy conflict) {
		super(matcher, root);
		this.owner = owner;
		this.conflict = conflict;
	}

	@Override
	protected void onFilesCollected(@NotNull ChangeList changes) {
		owner.commitChanges(changes, conflict, true);
	}
}
