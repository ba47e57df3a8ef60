/*
 * Confirmation callback for DiscardController: confirming submits the abort or reset task, while
 * cancelling falls back to the plain discard dialog for the same target and files.
 */
package norterex;

class RunTaskCallback extends AbstractAction
{
	final NorteRexCommands task;
	final TargetCollector target;
	final ChangeList2 files;
	final DiscardController owner;

	RunTaskCallback(DiscardController controller, NorteRexCommands task, TargetCollector target, ChangeList2 files)
	{
		super();
		owner = controller;
		this.task = task;
		this.target = target;
		this.files = files;
	}

	@Override
	protected void execute()
	{
		owner.submitTask(task);
	}

	@Override
	protected void onCancel()
	{
		owner.discardSelection(target, files);
	}
}
