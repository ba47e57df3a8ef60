/*
 * Submits the squash once the dialog is confirmed. The first and last grouped commits become the
 * range ends, and the dialog's message and chosen author commit go with them. The operation is
 * queued under a "Squash Commits" filter.
 */
package norterex;

import java.util.List;

class SquashAction extends AbstractAction
{
	final SquashDialog dialog;
	final AbstractSquashAction owner;
	final RepositoryFileMapper branch;
	final List commits;

	SquashAction( AbstractSquashAction owner, SquashDialog dialog, RepositoryFileMapper branch, List commits )
	{
		super();
		
		this.owner = owner;
		this.dialog = dialog;
		this.branch = branch;
		this.commits = commits;
	}

	@Override
	protected void execute()
	{
		// The message is set by the dialog's onOk. Before that it is null, which fails the
		// precondition.
		final String message = (String)Preconditions.requireNonNull(dialog.getMessage());
		final OutgoingCommit author = dialog.getAuthor();

		owner.queue.register( owner.createSquashOperation( branch, (OutgoingCommit)commits.get(0), (OutgoingCommit)commits.get( commits.size() - 1 ), message, author, owner.outgoing ), new PrefixFilter( "Squash Commits" ) );
	}
}
