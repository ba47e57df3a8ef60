/*
 * Context-menu action that opens the handler's reply dialog for the captured timeline entry and
 * branch when run.
 */
package norterex;

class ReplyCommentAction2 extends ActionItem {

	final PullRequestTimelineEntry comment;

	final BranchContext context;

	final CommentHandler owner;

	ReplyCommentAction2(final CommentHandler owner, final String s, final PullRequestTimelineEntry comment, final BranchContext context) {
		super(s);
		this.owner = owner;
		this.comment = comment;
		this.context = context;
	}

	@Override
	protected void execute() {
		this.owner.showReplyDialog(this.comment, this.context);
	}
}
