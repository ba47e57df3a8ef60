/*
 * Reads the current HEAD commit and yields a handler that offers to edit its message. run casts
 * the view to a RepositoryOpener and opens the repository. It builds the result and closes the
 * repository in a finally block, even if building fails. With no HEAD the user gets an info dialog
 * and no handler. Otherwise an EditMessageResult carries the subject and metadata strings, plus
 * this provider for the panel factory, localization and command queue.
 */
package norterex;

import com.miratra.core.gui.Localization;
import org.jetbrains.annotations.NotNull;

final class LastCommitMessageProvider implements RepositoryOperation
{
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.commit");

	final Repository3 context;
	final Localization shell;
	final CommitPanelFactory commitPanel;
	/**
	 * Taken from the operations' filter at construction; OpenEditDialogAction queues the edit
	 * command here.
	 */
	final CommandSetMarker commandQueue;

	public LastCommitMessageProvider (
		final Repository3 context,
		final Localization shell,
		final AppliedContext operations,
		final CommitPanelFactory commitPanel
	)
	{
		this.context = context;
		this.shell = shell;
		this.commitPanel = commitPanel;

		this.commandQueue = operations.getOperationFilter ();
	}

	public ActionHandler readLastCommitMessage (
		@NotNull final RepositoryOpener opener,
		@NotNull final Flags flags,
		@NotNull final CancelToken cancellation,
		@NotNull final ActionContext actionContext
	) throws ProcessException
	{
		LOG.debug ("read last commit message for " + this.context.createView ());

		final LocalRepository repository = opener.open (this.context);

		// The repository is closed before the returned handler runs, so the handler keeps only
		// copied strings, never the repository.
		try
		{
			return buildResult (repository, actionContext);
		}
		finally
		{
			repository.close ();
		}
	}

	private ActionHandler buildResult (final LocalRepository repository, final ActionContext actionContext) throws ProcessException
	{
		final LocalRepository2 repo = repository.getValidRepository ();

		final RevisionId head = repo.getHead ();
		// An empty repository has no HEAD; the user is told and null means nothing further runs.
		if (null == head)
		{
			Dialogs.showInfo(
				EditLastCommitTexts.getName (),
				EditLastCommitTexts.getCannotEditMessage (),
				EditLastCommitTexts.getNoCommitMessage (),
				false, actionContext);
			return null;
		}
		else
		{
			// A HEAD id must resolve to a commit; a missing one fails the precondition instead of
			// returning null.
			final CommitSummary commit = Preconditions.checkNotNull (repo.getCommit (head));

			final String subject = commit.getCommitMessageWithoutNewline ();
			final String body = commit.getMetaData ();
			return new EditMessageResult (this, subject, body);
		}
	}

	@Override
	public ActionHandler run (final Object view, final Flags flags, final CancelToken cancellation, final ActionContext actionContext) throws ProcessException
	{
		return readLastCommitMessage ((RepositoryOpener)view, flags, cancellation, actionContext);
	}
}
