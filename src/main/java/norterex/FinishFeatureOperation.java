/*
 * Performs the feature finish with the values FinishFeatureDialog copied in saveState. The chosen
 * radio button is mapped to a FinishStrategy and passed to the flow strategy together with the
 * message and the two cleanup flags. Around the run, the commit message is kept in the dialog's
 * shared holder so it can be offered again.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FinishFeatureOperation extends AbstractGitFlowOperation
{
  final RefName tag;
  final PairMatcher context;
  final FinishFeatureDialog owner;

  FinishFeatureOperation(final FinishFeatureDialog owner,
                         final RepositoryFileMapper repository,
                         final GitFlowConfig gitFlowConfig,
                         final Condition2 operationContext,
                         final RefName tag,
                         final PairMatcher context)
  {
    super(repository, gitFlowConfig, operationContext);

    this.owner = owner;
    this.tag = tag;
    this.context = context;
  }

  /*
    Perform the gitflow feature finish with the options chosen in the dialog
  */
  @Override
  protected boolean runOperation(@NotNull final GitFlowTasks flowOperations,
                                 @NotNull final OutputListener outputListener,
                                 @NotNull final ExecutionContext executionContext)
    throws ProcessException
  {
    // The message is stored before the run; if finishFeature throws, it stays in the holder and
    // pre-fills the next dialog built with that holder.
    if (owner.selectedMessage != null)
    {
      owner.commitMessage.set(owner.selectedMessage);
    }

    // Rebase takes precedence over squash; when both flags are false the strategy is a merge.
    final FinishStrategy strategy;
    if (owner.rebaseSelected)
    {
      strategy = FinishStrategy.REBASE;
    }
    else if (owner.squashSelected)
    {
      strategy = FinishStrategy.SQUASH;
    }
    else
    {
      strategy = FinishStrategy.MERGE;
    }

    flowOperations.createStrategy().finishFeature(
      tag,
      owner.selectedMessage,
      strategy,
      owner.deleteBranchSelected,
      owner.fetchPushSelected,
      context,
      executionContext,
      outputListener);

    // Reached only on a normal return, so a ProcessException leaves the entered message in the
    // holder.
    owner.commitMessage.set(null);

    return true;
  }
}
