/*
 * Queues an EditCommitMessageCommand with the dialog's current message and the old commit's
 * metadata as suffix. It reads the message when it executes, not when it is built.
 */
package norterex;

class OpenEditDialogAction extends AbstractAction
{
	final CommitMessageDialog dialog;
	final EditMessageResult result;

	OpenEditDialogAction (final EditMessageResult result, final CommitMessageDialog dialog)
	{
		this.result = result;
		this.dialog = dialog;
	}

	@Override
	protected void execute ()
	{
		this.result.provider.commandQueue.register (
			new EditCommitMessageCommand (this.result.provider.context, this.dialog.getMessage (), this.result.body),
			new PrefixFilter (EditLastCommitTexts.getName ()));
	}
}
