/*
 * Operation that performs the close against a local repository. It resets the pull request's
 * comment base through NotePullRequestService. If the dialog produced a comment, it also records
 * that comment as a review on the pull request's note. The pull request is reached through parent
 * (the job) and parent.parent (the action), and the comment through the job's dialog.
 */
package norterex;

class ClosePullRequestTask extends IdentityCheckedOperation
{

	final ClosePullRequestJob parent;

	ClosePullRequestTask(ClosePullRequestJob closePullRequestJob, BranchContext repository, ActionContext task)
	{
		super(repository, task);
		this.parent = closePullRequestJob;
	}

	@Override
	protected void processWithIdentity(LocalRepository repository, PersonInfo personInfo, OperationReporter progress, ExecutionContext compatibility, Flags params, CancelToken cancelToken, ActionContext task) throws ProcessException
	{
		if (repository == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (personInfo == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (progress == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (compatibility == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (params == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (cancelToken == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		if (task == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}

		NotePullRequestService service = new NotePullRequestService(repository);
		// The reset runs whether or not a comment was entered, with null as its second argument.
		service.resetCommentBase(parent.parent.pullRequest, null);

		// the comment is optional
		String comment = parent.dialog.getComment();
		// A null comment means onOk never stored text. An empty string is still non-null and gets
		// written as a review.
		if (comment != null)
		{
			ReviewDatabase database = new ReviewDatabase(repository);
			// The comment data records who is closing and the pull request's target head. Its
			// third value is null.
			PullRequestCommentData data = PullRequestCommentData.of(personInfo, parent.parent.pullRequest.getTargetHead(), null);
			// The review is addressed by the pull request's own note id through
			// RevisionSelector.ofNoteId.
			database.addReview(RevisionSelector.ofNoteId(parent.parent.pullRequest.getPullRequest().getNoteId()), null, comment, data.toMap());
		}
	}
}
