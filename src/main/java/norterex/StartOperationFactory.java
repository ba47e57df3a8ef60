/*
 * Prepares a branch start. It opens the repository, asks the selector's action for the existing
 * branch names and a default name, and closes the repository. It then returns a StartOperation
 * carrying those values.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class StartOperationFactory
    implements RepositoryOperation<RepositoryOpener>
{
  final ReleaseBranchSelector selector;
  final BranchContext branch;
  final GitFlowConfig config;

  StartOperationFactory( ReleaseBranchSelector selector, BranchContext branch, GitFlowConfig config )
  {
    this.selector = selector;
    this.branch = branch;
    this.config = config;
  }

  @NotNull
  @Override
  public ActionHandler run( @NotNull RepositoryOpener repositoryOpener, @NotNull Flags flags,
      @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext )
  {
    final LocalRepository repo = repositoryOpener.open( branch );
    final Set existingNames;
    final String defaultName;
    try
    {
      // The repository is used only to compute the names, and it is closed in the finally block
      // even when createInfo fails.
      final GitFlowTasks tasks = new GitFlowTasks( config, repo, selector.action.flowContext );
      final Pair names = selector.action.createInfo( tasks );
      // The Pair holds the set of existing names first and the default name second, matching how
      // StartSupportBranchAction.createInfo builds it.
      existingNames = (Set)names.getFirst();
      defaultName = (String)names.getSecond();
    }
    finally
    {
      repo.close();
    }

    // allowExisting is the result of GitFlowConfig.hasCommonBranch for this config and the
    // branch's own config.
    final boolean allowExisting = GitFlowConfig.hasCommonBranch( config, branch.getConfig() );
    return new StartOperation( this, existingNames, defaultName, allowExisting );
  }
}
