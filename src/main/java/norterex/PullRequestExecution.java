/*
 * Final step of the assign flow: given a repository and the user's identity, it stores the
 * assignees picked in the dialog on the pull request and, if a comment was entered, records it as
 * a review.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PullRequestExecution extends IdentityCheckedOperation {

	final PullRequestRunner parent;

	PullRequestExecution(PullRequestRunner parent, BranchContext branchContext, ActionContext context) {
		super(branchContext, context);
		this.parent = parent;
	}

	@Override
	protected void processWithIdentity(
		@NotNull LocalRepository database,
		@NotNull PersonInfo identity,
		@NotNull OperationReporter reporter,
		@NotNull ExecutionContext processor,
		@NotNull Flags flags,
		@NotNull CancelToken cancelToken,
		@NotNull ActionContext listener) throws ProcessException {
		// The pull request and assignees are reached through parent: the runner's owner handler,
		// that handler's loader opener and the originating AssignAction.
		new NotePullRequestService(database)
				.updateStoredComment(this.parent.owner.loader.action.pullRequest, this.parent.operation.getAssignees());
		String comment = this.parent.operation.getComment();
		// Without a comment only the assignees are saved; with one, the review is attached to the
		// pull request's note id and carries the identity and target head as its data map.
		if (comment != null) {
			ReviewDatabase reviewDatabase = new ReviewDatabase(database);
			PullRequestCommentData data = PullRequestCommentData.of(identity,
					this.parent.owner.loader.action.pullRequest.getTargetHead(), null);
			reviewDatabase.addReview(RevisionSelector.ofNoteId(this.parent.owner.loader.action.pullRequest.getPullRequest().getNoteId()), null, comment, data.toMap());
		}
	}
}
