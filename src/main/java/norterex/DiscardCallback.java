/*
 * Deferred step for a single selected item: it receives the filtered change list and hands it back
 * to DiscardController, which either shows the discard dialog at once or first checks whether the
 * repository is rebasing, merging or cherry-picking.
 */
package norterex;

class DiscardCallback extends ModifiedFilesOperation
{
	final TrackedItem rebaseState;
	final TargetCollector target;
	final DiscardController controller;

	DiscardCallback(DiscardController controller, EntryFilter callback, RepositoryFile file, TrackedItem rebaseState, TargetCollector target)
	{
		super(callback, file);
		this.controller = controller;
		this.rebaseState = rebaseState;
		this.target = target;
	}

	@Override
	protected void apply(ChangeList2 entries)
	{
		if (entries == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// An untracked or missing index entry skips the repository-state check and goes straight
		// to the discard dialog.
		if (FileStatus3.isUntrackedOrMissing(rebaseState.getIndexEntry()))
			controller.discardSelection(target, entries);
		else
			controller.checkWorkingTreeState(target, entries);
	}
}
