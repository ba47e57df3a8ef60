/*
 * Carries what PushController.pushBranches prepared: the branch context, spec builder, optional
 * checker, action context and target remote. On execute it hands them back to the controller's
 * pushWithConfirmation through access$000.
 */
package norterex;

class ProceedPushTask extends AbstractAction
{

	// region Class Members

	final BranchContext repo;
	final PushSpecBuilder selection;
	/**
	 * Null when pushBranches made no checker, in which case the push runs without the extra check.
	 */
	final PushChecker confirmed;
	final ActionContext session;
	final RemoteUrlEntry target;
	final PushController controller;

	// endregion


	// region Constructors

	ProceedPushTask(PushController controller, BranchContext branchContext,
		PushSpecBuilder builder, PushChecker checker, ActionContext actionContext,
		RemoteUrlEntry remote)
	{
		this.controller = controller;
		repo = branchContext;
		selection = builder;
		confirmed = checker;
		session = actionContext;
		target = remote;
	}

	// endregion


	// region Protected Methods

	@Override
	protected void execute()
	{
		PushController.access$000(controller, repo, selection, confirmed, session,
			target);
	}

	// endregion

}
