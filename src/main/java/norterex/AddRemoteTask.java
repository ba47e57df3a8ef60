package norterex;

/**
 * Opens the add-remote flow after the user agrees. It does not push afterwards.
 */
class AddRemoteTask extends AbstractAction
{

	// region Class Members

	final BranchContext repo;
	final PushController controller;

	// endregion


	// region Constructors

	AddRemoteTask(PushController controller, BranchContext branchContext)
	{
		this.controller = controller;
		repo = branchContext;
	}

	// endregion


	// region Protected Methods

	@Override
	protected void execute()
	{
		controller.pushHelper.addRemote(repo);
	}

	// endregion

}
