package norterex;

/**
 * Runs the push chosen in PushDialog, using the results the dialog built. There is no further
 * confirmation step.
 */
class PushAfterRemoteTask extends AbstractAction
{

	// region Class Members

	final PushDialog dialog;
	final PushController controller;

	// endregion


	// region Constructors

	PushAfterRemoteTask(PushController controller, PushDialog dialog)
	{
		this.controller = controller;
		this.dialog = dialog;
	}

	// endregion


	// region Protected Methods

	@Override
	protected void execute()
	{
		PushResults results = dialog.getResult();
		controller.view.getOperationFilter().execute(new PushExecutionTask(results),
			PushTask2.pushProgress("Push"));
	}

	// endregion

}
