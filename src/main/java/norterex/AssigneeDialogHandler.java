/*
 * Opens the assignee selection dialog for a pull request. The dialog is filled from the opener's
 * action: its name and title, the pull request's reviews, this user list and the repositories'
 * filter view. open receives a PullRequestRunner built from this handler, the action context and
 * the dialog itself, and that runner does the work once the user confirms.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AssigneeDialogHandler implements ActionHandler {

	final ReviewUserList pullRequest;
	final PullRequestOpener loader;

	AssigneeDialogHandler(PullRequestOpener loader, ReviewUserList pullRequest) {
		this.loader = loader;
		this.pullRequest = pullRequest;
	}

	/**
	 * Shows the dialog with the current reviews and loaded users; the work happens only once the
	 * user picks a selection.
	 */
	@Override
	public void run(
		@NotNull ActionContext listener) {
		AssigneeSelectionDialog dialog = new AssigneeSelectionDialog(this.loader.action.name, this.loader.action.title,
				this.loader.action.pullRequest.getReviews(), this.pullRequest,
				this.loader.action.repositories.getSettings().getFilterView(), listener);
		dialog.open(new PullRequestRunner(this, listener, dialog));
	}
}
