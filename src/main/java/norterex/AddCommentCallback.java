/*
 * Submit handler for the add-comment dialog. It reads the chosen remote and the entered text, then
 * has the handler's operation factory build an operation for the captured commit, line and file.
 * It registers that operation, wrapped in a DelegatingPullRequestOperation, under the "Add
 * Comment" filter, using the handler's mode as it stands at submit time.
 */
package norterex;

class AddCommentCallback extends AbstractAction {

	final CommentEditor dialog;

	final AddCommentAction2 action;

	AddCommentCallback(final AddCommentAction2 action, final CommentEditor dialog) {
		super();
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	protected void execute() {
		final RemoteIdentity remote = this.dialog.getSelected();
		final String text = this.dialog.getText();
		final PullRequestOperation operation = this.action.owner.getOperationFactory().createOperation(this.action.authorId, this.action.line, this.action.revision, text, this.action.context, remote, this.action.owner.project, this.action.owner.mode, this.action.session);
		this.action.owner.session.getOperationFilter().register(new DelegatingPullRequestOperation(this.action.context, remote, operation, this.action.owner.mode, this.action.session), new PrefixFilter("Add Comment"));
	}
}
