/*
 * Operation that merges a pull request on the Bitbucket server with a given commit message;
 * MergeCompletionTask creates it for a server merge. The prepare override taking a
 * PullRequestRecord casts it to PullRequestRow and calls the typed prepare. That method connects
 * to the pull request's target repository and issues the merge with the stored message.
 */
package norterex;

class ServerMergeTask extends StoredPullRequestOperation {
	public ServerMergeTask(PullRequestRow pullRequestRow, BranchContext context, String commitMessage,
			CommentListener listener, RepositoryContext4 settings, RepositoryState4 repositoryState,
			ActionContext actionContext) {
		// Java needs the super call first, so the superclass gets the arguments before these null
		// checks run; a null commit message is rejected here with index 2.
		super(pullRequestRow, context, listener, settings, repositoryState, actionContext);
		if (pullRequestRow == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		} else if (commitMessage == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		} else if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
		} else if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
		} else if (repositoryState == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
		} else if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
		} else {
			this.commitMessage = commitMessage;
		}
	}

	protected void prepare(PullRequestRow pullRequestRow, RepositoryContext4 settings, BranchContext context,
			ActionContext actionContext) throws ProcessException {
		if (pullRequestRow == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		} else if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
		} else {
			// The row's Bitbucket pull request supplies both the target anchor used for the
			// connection and the object passed to mergePullRequest.
			CommitInfo commitInfo = pullRequestRow.getBitbucketPullRequest();
			// The connection is built for the repository of the pull request's target anchor, which
			// must be a RepositoryId or the cast fails.
			BitbucketPullRequestClient client = (BitbucketPullRequestClient) BitbucketAction
					.createConnection(true, settings, context, (RepositoryId) commitInfo.getTargetAnchor().getRemote(),
							actionContext)
					.getFirst();
			// The stored commit message, as read from the merge dialog, is sent with the merge.
			client.mergePullRequest(commitInfo, this.commitMessage);
		}
	}

	@Override
	protected void prepare(PullRequestRecord pullRequestItem, RepositoryContext4 settings, BranchContext context,
			ActionContext actionContext) throws ProcessException {
		// pullRequestItem must be a PullRequestRow, or the cast throws ClassCastException.
		prepare((PullRequestRow) pullRequestItem, settings, context, actionContext);
	}

	private final String commitMessage;
}
