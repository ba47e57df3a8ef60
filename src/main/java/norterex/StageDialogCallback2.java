package norterex;

/**
 * Stages the file when the external-solver confirmation is cancelled.
 */
class StageDialogCallback2 extends AbstractAction
{
  final StageConflictPrompt owner;

  StageDialogCallback2( StageConflictPrompt owner )
  {
    this.owner = owner;
  }

  @Override
  protected void onCancel()
  {
    this.owner.stageFile();
  }
}
