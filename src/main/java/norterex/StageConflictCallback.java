/*
 * Executing the action calls stageFile on the prompt it was built with, and does nothing else.
 */
package norterex;

/**
 * Stages the file when the external-solver confirmation is confirmed (its Stage button), as the
 * Mercurial twin (ResolveExternalAction) marks the file resolved.
 */
class StageConflictCallback extends AbstractAction
{
  final StageConflictPrompt owner;

  StageConflictCallback( StageConflictPrompt owner )
  {
    this.owner = owner;
  }

  @Override
  protected void execute()
  {
    this.owner.stageFile();
  }
}
