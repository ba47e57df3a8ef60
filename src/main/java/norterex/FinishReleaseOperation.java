/*
 * Runs the git-flow release finish for one ref. It reads the choices the owning dialog saved in
 * onOk, passes them to the flow strategy along with the fast-forward and tag-overwrite prompts,
 * and manages the dialog's shared message holder around the run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the release finish with the dialog's stored choices and both confirmation prompts.
 */
class FinishReleaseOperation extends AbstractGitFlowOperation
{
  final RefName release;
  final FastForwardConfirmer progressMonitor;
  final RefPredicate overwritePrompt;
  final FinishReleaseDialog owner;

  FinishReleaseOperation(final FinishReleaseDialog owner,
                         final RepositoryFileMapper repository,
                         final GitFlowConfig gitFlowConfig,
                         final Condition2 operationContext,
                         final RefName release,
                         final FastForwardConfirmer progressMonitor,
                         final RefPredicate overwritePrompt)
  {
    super(repository, gitFlowConfig, operationContext);

    this.owner = owner;
    this.release = release;
    this.progressMonitor = progressMonitor;
    this.overwritePrompt = overwritePrompt;
  }

  @Override
  protected boolean runOperation(@NotNull final GitFlowTasks flowOperations,
                                 @NotNull final OutputListener outputListener,
                                 @NotNull final ExecutionContext executionContext)
    throws ProcessException
  {
    // Held before running so the message survives a failure; cleared only after success.
    owner.commitMessage.set(owner.releaseMessage);

    // Arguments are passed by position, in this order: fetch, tag, tag ref, delete branch, push,
    // message, then the two prompts. newTag is null whenever tagging is off or no name field
    // existed.
    flowOperations.createStrategy().completeTrackedBranch(
      release,
      owner.fetchSelected,
      owner.tagSelected,
      owner.newTag,
      owner.deleteBranchSelected,
      owner.pushSelected,
      owner.releaseMessage,
      progressMonitor,
      overwritePrompt,
      executionContext,
      outputListener);

    // A ProcessException thrown above skips this line, so the next dialog's defaultMessage offers
    // the saved message instead of "Finish <tag name>".
    owner.commitMessage.set(null);

    // Success is reported only when the strategy returns without throwing.
    return true;
  }
}
