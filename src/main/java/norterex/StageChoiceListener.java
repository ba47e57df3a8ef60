/*
 * Maps the option index picked in the staging dialog to a staging command, then runs the follow-up
 * callback.
 */
package norterex;

import java.util.Collections;

class StageChoiceListener implements DialogOption
{
  final int removeIndex;
  final int skipIndex;
  final Runnable onStage;
  final StageConflictPrompt owner;

  StageChoiceListener( StageConflictPrompt owner, int removeIndex, int skipIndex, Runnable onStage )
  {
    this.owner = owner;
    this.removeIndex = removeIndex;
    this.skipIndex = skipIndex;
    this.onStage = onStage;
  }

  @Override
  public void onResult( int index )
  {
    // A negative index does nothing at all, not even onStage.
    if ( index < 0 )
    {
      return;
    }

    // Example with editIndex: Remove is 0 and skipIndex is 1 ('Stage Empty'), so 1 stages the file
    // and 2 ('Don't Stage') only runs onStage; with removeIndex -1 this branch never matches.
    if ( index == this.removeIndex )
    {
      this.owner.staging.register( new RemoveFilesCommand( Collections.singletonList( this.owner.file ), true ), new PrefixFilter( "Stage" ) );
    }
    else if ( index == this.skipIndex )
    {
      this.owner.stageFile();
    }

    this.onStage.run();
  }
}
