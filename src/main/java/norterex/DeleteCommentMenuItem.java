/*
 * Menu item for one pull request comment that opens the delete confirmation, passing the owner's
 * host keys and a callback built from this item.
 */
package norterex;

import java.util.Collections;

/**
 * Context menu item that asks for confirmation first; deletion happens only in the confirm
 * callback.
 */
class DeleteCommentMenuItem extends ActionItem {

	/**
	 * The single comment handed to the confirmation as a one-element list.
	 */
	final PullRequestComment comment;

	/**
	 * Supplies the project's host keys and the session's action context used by the confirmation.
	 */
	final CommentHandler owner;

	DeleteCommentMenuItem(final CommentHandler owner, final String s, final PullRequestComment comment) {
		super(s);
		this.owner = owner;
		this.comment = comment;
	}

	@Override
	protected void execute() {
		CommentUtils.confirmDelete(Collections.singletonList(this.comment), this.owner.project.getHostKeys(), new DeleteConfirmCallback(this), this.owner.session.getActionContext());
	}
}
