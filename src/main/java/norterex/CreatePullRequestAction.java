/*
 * Bitbucket action that works out where a new pull request should go and then opens the dialog to
 * create it. collectTargets connects to the remote repository and, when its repository info names
 * another repository through getFallback, aims at that repository instead. pushTargets shows
 * CreatePullRequestDialog and hands it a CreatePullRequestTask, which later submits through the
 * given executor callback. The overrides taking RemoteIdentity and RepositorySelection only cast
 * to the Bitbucket types and delegate.
 */
package norterex;

import java.util.Collections;
import java.util.Set;
import java.io.IOException;

final class CreatePullRequestAction extends PullRequestAction {
	/**
	 * Java requires the super call first, so the superclass receives "Bitbucket" and the arguments
	 * before these null checks run; of the three arguments, only context is kept here.
	 */
	public CreatePullRequestAction(CommentListener taskManager, RepositoryContext4 context,
			AppliedContext appliedContext) {
		super("Bitbucket", taskManager, context, appliedContext);
		if (taskManager == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		} else if (appliedContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		} else {
			this.context = context;
		}
	}

	@Override
	protected RemoteList findRepository(BranchContext projectContext, RepositoryContext4 repoContext) {
		if (projectContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (repoContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		} else {
			return BitbucketAction.findConfiguration(projectContext, this.context);
		}
	}

	/**
	 * Every argument must be non-null. The result is a one-element set of WalkStep pairing a
	 * target repository id, that target's repository and the source's RemoteRepository2.
	 */
	protected Set collectTargets(RepositoryContext4 repositoryContext, BranchContext projectContext,
			RepositoryId remoteRepository, ActionContext actionContext) throws ProcessException, IOException {
		if (repositoryContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (projectContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		} else if (remoteRepository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		} else if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
		} else {
			// createConnection returns a pair whose first element is the client; that one client
			// fetches the remote repository's info.
			BitbucketPullRequestClient client = (BitbucketPullRequestClient) BitbucketAction
					.createConnection(true, repositoryContext, projectContext, remoteRepository, actionContext)
					.getFirst();
			RemoteRepository2 sourceRemoteRepository = client.fetchRepositoryInfo();
			RepositoryId forkOwner = sourceRemoteRepository.getFallback();
			// for a fork, the pull request targets the parent repository
			if (forkOwner != null && !ObjectUtil.equal(remoteRepository, forkOwner)) {
				// When getFallback names a repository other than remoteRepository, a client for
				// that repository fetches its info. For example, remote alice/app with fallback
				// team/app gives WalkStep(team/app, team/app's repository, alice/app's info).
				BitbucketPullRequestClient parentClient = client.forRepository(forkOwner);
				RemoteRepository2 parentRemoteRepository = parentClient.fetchRepositoryInfo();
				return Collections.singleton(new WalkStep(forkOwner, parentRemoteRepository.getRepository(),
						sourceRemoteRepository));
			} else {
				// With no fallback, or a fallback equal to remoteRepository, source and target are
				// the same repository.
				return Collections.singleton(new WalkStep(remoteRepository, sourceRemoteRepository.getRepository(),
						sourceRemoteRepository));
			}
		}
	}

	/**
	 * Builds the create dialog from the candidate branches, the local ref and the remote id,
	 * sizing it through the stored context's view factory. It opens the dialog with a task that
	 * carries this action, the dialog, the executor and the local ref.
	 */
	protected void pushTargets(Set filterItems, RefName localRepository, RepositoryId remoteRepository,
			RemoteRepository2 sourceRepository, ActionContext actionContext, PullRequestOperationCallback executor) {
		if (filterItems == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (localRepository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		} else if (remoteRepository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		} else if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
		} else {
			CreatePullRequestDialog dialog = new CreatePullRequestDialog(filterItems, localRepository, remoteRepository,
					this.context.getViewFactory(), actionContext);
			dialog.open(new CreatePullRequestTask(this, dialog, executor, localRepository));
		}
	}

	/**
	 * The casts throw ClassCastException if the caller passes a RemoteIdentity that is not a
	 * RepositoryId, or a selection that is not a RemoteRepository2.
	 */
	@Override
	protected void pushTargets(Set filterItems, RefName localRepository, RemoteIdentity remoteRepository,
			RepositorySelection sourceRepository, ActionContext actionContext, PullRequestOperationCallback executor) {
		pushTargets(filterItems, localRepository, (RepositoryId) remoteRepository, (RemoteRepository2) sourceRepository,
				actionContext, executor);
	}

	@Override
	protected Set collectTargets(RepositoryContext4 repositoryContext, BranchContext projectContext,
			RemoteIdentity remoteRepository, ActionContext actionContext) throws ProcessException, IOException {
		return collectTargets(repositoryContext, projectContext, (RepositoryId) remoteRepository, actionContext);
	}

	/**
	 * Used by findRepository and pushTargets, and read by CreatePullRequestCallback through the
	 * task when it opens its connection.
	 */
	final RepositoryContext4 context;
}
