/*
 * Submit handler for the edit dialog. It reads the chosen remote and new text, has the operation
 * factory build a branch operation for the captured timeline entry, and registers it, wrapped in a
 * DelegatingPullRequestOperation, under the "Edit Comment" filter. The handler's mode is read at
 * submit time, while the action context is the one captured when the dialog opened.
 */
package norterex;

class EditCommentCallback extends AbstractAction {

	final CommentEditor dialog;

	final PullRequestTimelineEntry comment;

	final BranchContext context;

	final ActionContext actionContext;

	final CommentHandler owner;

	EditCommentCallback(final CommentHandler owner, final CommentEditor dialog, final PullRequestTimelineEntry comment, final BranchContext context, final ActionContext actionContext) {
		super();
		this.owner = owner;
		this.dialog = dialog;
		this.comment = comment;
		this.context = context;
		this.actionContext = actionContext;
	}

	@Override
	protected void execute() {
		final RemoteIdentity remote = this.dialog.getSelected();
		final String text = this.dialog.getText();
		final PullRequestOperation operation = this.owner.getOperationFactory().createBranchOperation(this.comment, text, this.context, remote, this.owner.mode, this.actionContext);
		this.owner.session.getOperationFilter().register(new DelegatingPullRequestOperation(this.context, remote, operation, this.owner.mode, this.actionContext), new PrefixFilter("Edit Comment"));
	}
}
