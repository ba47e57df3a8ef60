package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the PushChecker's result for a single-branch push and passes it to
 * BranchPushDialog.confirmRecursiveProperties. Along with it go the repository's remote-tracking
 * state, the controller's tags and the session. The PushResultRunnable passed there keeps this
 * listener and the result, so the values captured here stay reachable for the next step.
 */
class PushConfirmListener implements CompletionHandler2
{

	// region Class Members

	final BranchContext repo;
	final ActionContext session;
	final PushSpecBuilder selection;
	final RemoteUrlEntry target;
	/**
	 * Spec built with build(false) by pushWithConfirmation before the check began.
	 */
	final TrackingConfig trackingConfig;
	final PushController controller;

	// endregion


	// region Constructors

	PushConfirmListener(PushController controller, BranchContext branchContext,
		ActionContext actionContext, PushSpecBuilder builder, RemoteUrlEntry remote,
		TrackingConfig trackingConfig)
	{
		this.controller = controller;
		repo = branchContext;
		session = actionContext;
		selection = builder;
		target = remote;
		this.trackingConfig = trackingConfig;
	}

	// endregion


	// region Public Methods

	public void onResult(@NotNull PushResult result)
	{
		if (result == null)
			throw new IllegalArgumentException(
				String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));

		BranchPushDialog.confirmRecursiveProperties(result, true, repo.isRemoteTracking(),controller. tags,session, new PushResultRunnable(this, result));
	}

// endregion

	@Override
	public void complete(Object result) {
		// complete is the untyped entry point; an argument that is not a PushResult fails the
		// cast.
		this.onResult((PushResult)result);
	}
}
