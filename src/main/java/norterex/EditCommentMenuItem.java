/*
 * Keeps the handler, comment and context given at construction; when run, it passes the comment's
 * owner, not the comment itself, to showEditDialog.
 */
package norterex;

/**
 * Context menu item that opens the edit dialog for the comment's owner entry.
 */
class EditCommentMenuItem extends ActionItem {

	final PullRequestComment comment;

	final BranchContext context;

	final CommentHandler owner;

	EditCommentMenuItem(final CommentHandler owner, final String s, final PullRequestComment comment, final BranchContext context) {
		super(s);
		this.owner = owner;
		this.comment = comment;
		this.context = context;
	}

	@Override
	protected void execute() {
		this.owner.showEditDialog(this.comment.getOwner(), this.context);
	}
}
