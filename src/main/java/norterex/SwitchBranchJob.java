/*
 * Runs after the switch dialog is confirmed. It reads the discard checkbox, then registers a
 * CheckTask for the branch with the cache under a Switch Branch prefix filter; the task is clean
 * when the box is checked.
 */
package norterex;

final class SwitchBranchJob
	extends AbstractAction
{
	SwitchBranchJob(
		final DiscardChangesDialog dialog,
		final Cache callback,
		final RepositoryFileMapper repo,
		final TextPair branch)
	{
		this.dialog = dialog;
		this.callback = callback;
		this.repo = repo;
		this.branch = branch;
	}

	@Override
	protected void execute()
	{
		final boolean checked = dialog.isChecked();
		final CheckTask task =
			new CheckTask(
				repo,
				branch,
				checked);
		callback.register(task, new PrefixFilter("Switch Branch"));
	}

	final DiscardChangesDialog dialog;
	final Cache callback;
	final RepositoryFileMapper repo;
	final TextPair branch;
}
