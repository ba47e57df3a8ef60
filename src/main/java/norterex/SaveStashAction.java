/*
 * Queues a stash save using the message, keep-index and include-untracked choices from the stash
 * dialog, labeled "Save Stash". The dialog values are read when execute runs, so they reflect the
 * dialog's final state.
 */
package norterex;

final class SaveStashAction extends AbstractAction
{
	final StashSaveDialog stashView;
	final CommandSetMarker queue;
	final RepositoryFileMapper repository;

	SaveStashAction (final StashSaveDialog stashView, final CommandSetMarker queue, final RepositoryFileMapper repository)
	{
		this.stashView = stashView;
		this.queue = queue;
		this.repository = repository;
	}

	@Override
	protected void execute ()
	{
		final String message = this.stashView.getMessage ();
		final boolean keepIndex = this.stashView.isKeepIndex ();
		final boolean includeUntracked = this.stashView.isIncludeUntracked ();

		this.queue.register (
			new StashSaveOperation (this.repository, keepIndex, includeUntracked, message),
			new PrefixFilter ("Save Stash"));
	}
}
