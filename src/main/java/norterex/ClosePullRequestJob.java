/*
 * Job passed to the close dialog. On execute it registers a ClosePullRequestTask under a "Close
 * Pull Request" prefix filter on the action's task runner. The task reaches the dialog and the
 * action through this job's fields.
 */
package norterex;

class ClosePullRequestJob extends AbstractAction
{

	final ActionContext task;

	final ClosePullRequestDialog dialog;

	final ClosePullRequestAction parent;

	ClosePullRequestJob(ClosePullRequestAction closePullRequestAction, ActionContext actionContext, ClosePullRequestDialog dialog)
	{
		super();
		this.parent = closePullRequestAction;
		this.task = actionContext;
		this.dialog = dialog;
	}

	@Override
	protected void execute()
	{
		PrefixFilter progressMonitor = new PrefixFilter("Close Pull Request");
		parent.taskRunner.getOperationFilter().register(new ClosePullRequestTask(this, parent.repository, task), progressMonitor);
	}

}
