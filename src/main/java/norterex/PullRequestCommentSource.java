/*
 * Contract for comment sources: on top of the handler methods, each source builds the fetch task
 * the manager runs, receiving the manager itself among the collaborators.
 */
package norterex;

import java.util.Set;

public interface PullRequestCommentSource extends PullRequestHandler
{
	CommentFetcher createTask(BranchContext branchContext, boolean refreshTimer, Set set, RepositoryOpener repositoryOpener, PullRequestCommentManager pullRequestCommentManager, RepositoryContext4 repositoryContext, ActionContext actionContext);
}
