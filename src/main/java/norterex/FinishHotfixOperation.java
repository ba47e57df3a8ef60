/*
 * Performs the hotfix finish with the values FinishHotfixDialog copied in onOk, passing them to
 * the flow strategy's completeFeature. The fast-forward confirmer and the tag-overwrite predicate
 * are passed along for prompts during the run. The tag message is placed in the dialog's shared
 * holder first and cleared after a normal return.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FinishHotfixOperation extends AbstractGitFlowOperation
{
  final RefName tag;
  final FastForwardConfirmer progressMonitor;
  final RefPredicate overwritePrompt;
  final FinishHotfixDialog owner;

  FinishHotfixOperation(final FinishHotfixDialog owner,
                        final RepositoryFileMapper repository,
                        final GitFlowConfig gitFlowConfig,
                        final Condition2 operationContext,
                        final RefName tag,
                        final FastForwardConfirmer progressMonitor,
                        final RefPredicate overwritePrompt)
  {
    super(repository, gitFlowConfig, operationContext);

    this.owner = owner;
    this.tag = tag;
    this.progressMonitor = progressMonitor;
    this.overwritePrompt = overwritePrompt;
  }

  /*
    Perform the gitflow hotfix finish with the options chosen in the dialog.
  */
  @Override
  protected boolean runOperation(@NotNull final GitFlowTasks flowOperations,
                                 @NotNull final OutputListener outputListener,
                                 @NotNull final ExecutionContext executionContext)
    throws ProcessException
  {
    // Stored unconditionally, even when null, and left in place if completeFeature throws.
    owner.commitMessage.set(owner.hotfixMessage);

    // newTag is null unless a tag name was entered in the legacy flow; developSelected is false
    // when the develop checkbox was absent.
    flowOperations.createStrategy().completeFeature(
      tag,
      owner.fetchSelected,
      owner.tagSelected,
      owner.newTag,
      owner.deleteBranchSelected,
      owner.pushSelected,
      owner.developSelected,
      owner.hotfixMessage,
      progressMonitor,
      overwritePrompt,
      executionContext,
      outputListener);

    // Skipped when a ProcessException propagates, so the message survives a failed run.
    owner.commitMessage.set(null);

    return true;
  }
}
