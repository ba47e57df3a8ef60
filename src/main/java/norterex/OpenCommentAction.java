/*
 * Opens a CommentDialog for the comment selected in the section's table and does nothing unless
 * exactly one row is selected. The dialog receives the section's collaborators and its callback.
 */
package norterex;

import java.util.List;

class OpenCommentAction extends ActionItem {
	final CommentsSection section;

	OpenCommentAction(CommentsSection commentsSection) {
		section = commentsSection;
	}

	@Override
	protected void execute() {
		List items = section.table.getSelectedItems();
		if (items.size() == 1) {
			Comment comment = (Comment) items.get(0);
			new CommentDialog(comment, section.commentSource,

					section.userProvider, section.filesPanel,
					section.owner,

					section.context.getConfig(),
					section.preferences, section.actions).open();
		}
	}
}
