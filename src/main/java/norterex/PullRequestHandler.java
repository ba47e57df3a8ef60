/*
 * Common contract for pull request providers: a name, visibility for a repository, acceptance of a
 * repository config, and an IconSet.
 */
package norterex;

public interface PullRequestHandler
{
	String getName();

	boolean isVisible(BranchContext branchContext, RepositoryContext4 repositoryContext);

	boolean accepts(RepositoryConfig2 repositoryConfig);

	IconSet getStatus();
}
