/*
 * Looks up the comment's commit in the owner's view model: a hit is focused, and a miss shows an
 * info dialog under the given title.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Ends a jump to a comment on the UI thread: the log row of the comment's commit, on which the
 * comment is drawn, gets the focus, so the table scrolls it into view. When the log does not show
 * that commit (it is filtered out), the user is told so.
 */
final class RevealCommentHandler implements ActionHandler {
	private final JumpToCommitAction owner;
	private final Comment comment;
	private final String title;

	RevealCommentHandler(@NotNull JumpToCommitAction owner, @NotNull Comment comment, @NotNull String title) {
		this.owner = owner;
		this.comment = comment;
		this.title = title;
	}

	@Override
	public void run(@NotNull ActionContext context) {
		final RepositoryTreeNode row = owner.viewModel.findItem(comment.getRef());
		// The dialog names the comment by its formatted header and the commit by its shortened
		// hash; nothing is focused in this case.
		if (row == null) {
			Dialogs.showInfo(title, "The comment '" + CommentUtils.formatHeader(comment, owner.messageBox) + "' can't be shown.",
					"Its commit " + ShaShortener.shorten(comment.getRef()) + " is not shown in the log.", false, context);
			return;
		}
		owner.viewModel.focusItem(row);
	}
}
