/*
 * Handler contract used by PullRequestSync: a filter tells which remote identities it matches and
 * whether it is enabled, applies itself when loaded, and builds fetch tasks for a set of
 * identities.
 */
package norterex;

import java.util.Set;

public interface PullRequestFilter extends PullRequestHandler
{
	boolean matches(RemoteIdentity remoteIdentity);

	boolean isEnabled();

	void apply();

	CommentFetcher createTask(BranchContext branchContext, boolean refreshTimer, Set<RemoteIdentity> set, RepositoryOpener repositoryOpener, PullRequestSync pullRequestSync, RepositoryContext4 repositoryContext, ActionContext actionContext);
}
