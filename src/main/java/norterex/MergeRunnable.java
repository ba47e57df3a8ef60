/*
 * Runs the merge for a captured view mode, using the owning MergeAction's repository, operation
 * filter and options.
 */
package norterex;

class MergeRunnable implements Runnable
{
	final ViewMode info;
	final MergeAction action;

	@Override
	public void run()
	{
		MergeActions.mergeFromRequest(info, action.repository, action.context.getOperationFilter(), action.options);
	}

	MergeRunnable(MergeAction action, ViewMode info)
	{
		this.action = action;
		this.info = info;
	}
}
