/*
 * Change scanner that passes the collected changes to the owner's commitWithPrecheck. That method
 * runs the amend check before the commit dialog opens.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitChangesJob extends AbstractChangeScanner {
	final WorkingCopy conflict;
	final WorkingCopyCommitAction owner;

	CommitChangesJob(WorkingCopyCommitAction owner, ItemMatcher matcher, RepositoryFile root, WorkingCopy conflict) {
		super(matcher, root);
		this.owner = owner;
		this.conflict = conflict;
	}

	@Override
	protected void onFilesCollected(@NotNull ChangeList changes) {
		owner.commitWithPrecheck(conflict, changes);
	}
}
