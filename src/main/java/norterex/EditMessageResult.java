/*
 * Opens the commit-message dialog with the last commit's subject and queues the edit on OK. body
 * is not shown in the dialog but is passed on as the suffix of the new message.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the dialog for editing the last commit message.
 */
class EditMessageResult implements ActionHandler
{
	final String subject;
	final String body;
	final LastCommitMessageProvider provider;

	EditMessageResult (final LastCommitMessageProvider provider, final String subject, final String body)
	{
		this.provider = provider;
		this.subject = subject;
		this.body = body;
	}

	@Override
	public void run (@NotNull final ActionContext actionContext)
	{
		final CommitMessagePanel2 commitPanel = this.provider.commitPanel.create (
			this.provider.context, null, actionContext);

		final CommitMessageDialog dialog = new CommitMessageDialog (this.subject, commitPanel, actionContext);
		// Replaces the title the dialog's constructor set with a localized string.
		dialog.setTitle (this.provider.shell.getString ("git.commit.editMessage", 600));
		dialog.open (new OpenEditDialogAction (this, dialog));
	}
}
