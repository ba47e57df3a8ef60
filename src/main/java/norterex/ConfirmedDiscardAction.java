/*
 * Built when the discard dialog is set up, but the task is created only once execute runs. That
 * happens after OK, when the dialog's file selection and index choice are final. The task goes to
 * the controller together with the controller's queue and processor.
 */
package norterex;

/**
 * On OK, submits a DiscardTask built from the dialog's file selection and radio choice.
 */
class ConfirmedDiscardAction extends AbstractAction
{
	final DiscardDialog dialog;
	final boolean revertToHead;
	final DiscardController controller;

	ConfirmedDiscardAction(DiscardController controller, DiscardDialog dialog, boolean revertToHead)
	{
		super();
		this.controller = controller;
		this.dialog = dialog;
		this.revertToHead = revertToHead;
	}

	@Override
	protected void execute()
	{
		// values() gives the selected files that the task discards.
		RepositorySet repositorySet = dialog.getSelectedFiles();
		boolean indexSelected = dialog.isIndexSelected();
		// The dialog's isIndexSelected becomes DiscardTask's revertToHead, and this callback's
		// revertToHead becomes its pruneAfter.
		controller.submitTask(new DiscardTask(repositorySet.values(), indexSelected, revertToHead, controller.queue, controller.processor));
	}
}
