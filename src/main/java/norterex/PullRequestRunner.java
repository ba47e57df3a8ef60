/*
 * Action run from the assignee dialog that queues the save step, PullRequestExecution, on the
 * session's operation filter.
 */
package norterex;

class PullRequestRunner extends AbstractAction {

	final ActionContext listener;
	final AssigneeSelectionDialog operation;
	final AssigneeDialogHandler owner;

	PullRequestRunner(AssigneeDialogHandler owner, ActionContext listener, AssigneeSelectionDialog operation) {
		this.owner = owner;
		this.listener = listener;
		this.operation = operation;
	}

	@Override
	protected void execute() {
		// The prefix filter is built from the action title, for example Assign Pull Request.
		PrefixFilter filter = new PrefixFilter(this.owner.loader.action.title);
		this.owner.loader.action.session.getOperationFilter()
				.register(new PullRequestExecution(this, this.owner.loader.action.scope, this.listener), filter);
	}
}
