/*
 * Deferred submission of one pull request. CreatePullRequestTask builds it from the dialog's
 * choices and hands it to the executor, which calls execute. execute casts the mirror repository
 * to RepositoryId and delegates to submitPullRequest, which opens a Bitbucket connection and
 * creates the pull request. The target repository, target branch, title/body pair and reviewers
 * are fixed at construction.
 */
package norterex;

import java.util.List;
import java.io.IOException;

class CreatePullRequestCallback implements PullRequestOperation {

	/**
	 * branch is the RepositoryId of the target repository, which CreatePullRequestTask takes from
	 * the target branch's comment; it is not a branch name. titleAndBody holds the title first and
	 * the body second, both as Strings.
	 */
	CreatePullRequestCallback(CreatePullRequestTask task, RepositoryId branch, PullRequestKey targetBranch,
			Pair titleAndBody, List reviewers) {
		this.task = task;
		this.branch = branch;
		this.targetBranch = targetBranch;
		this.titleAndBody = titleAndBody;
		this.reviewers = reviewers;
	}

	/**
	 * All nine arguments must be non-null, else IllegalArgumentException names the argument's
	 * index. The connection is opened for mirrorRepository using the RepositoryContext4 of the
	 * CreatePullRequestAction reached through the task.
	 */
	public void submitPullRequest(BranchContext projectContext, RepositoryId mirrorRepository,
			LocalRepository localRepository, OperationReporter folderContext, ExecutionContext executionContext,
			EntryConsumer applyContext, Flags options, CancelToken branchContext, ActionContext actionContext)
			throws ProcessException, IOException {
		if (projectContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (mirrorRepository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		} else if (localRepository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		} else if (folderContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
		} else if (executionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
		} else if (applyContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
		} else if (options == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
		} else if (branchContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 7));
		} else if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 8));
		} else {
			BitbucketPullRequestClient client = (BitbucketPullRequestClient) BitbucketAction
					.createConnection(true, this.task.operation.context, projectContext, mirrorRepository,
							actionContext)
					.getFirst();
			// The request goes from the task's local ref to the target repository's ref. For
			// example, local ref feature goes into team/app's main, with title and body from the
			// pair and the reviewer names from the dialog.
			client.createPullRequest(this.branch, this.targetBranch.getRef(), this.task.repository,
					(String) this.titleAndBody.getFirst(), (String) this.titleAndBody.getSecond(), this.reviewers);
		}
	}

	/**
	 * mirrorRepository must be a RepositoryId, or the cast throws ClassCastException.
	 */
	@Override
	public void execute(BranchContext projectContext, RemoteIdentity mirrorRepository,
			LocalRepository localRepository, OperationReporter folderContext, ExecutionContext executionContext,
			EntryConsumer applyContext, Flags options, CancelToken branchContext, ActionContext actionContext)
			throws ProcessException, IOException {
		submitPullRequest(projectContext, (RepositoryId) mirrorRepository, localRepository, folderContext,
				executionContext, applyContext, options, branchContext, actionContext);
	}

	final RepositoryId branch;
	final PullRequestKey targetBranch;
	final Pair titleAndBody;
	final List reviewers;
	final CreatePullRequestTask task;
}
