/*
 * Asks the user whether to stage a conflicted file, and queues the chosen git command on the
 * staging cache under a 'Stage' prefix filter.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class StageConflictPrompt implements ConflictAction
{
  final RepositoryFile file;
  final Cache staging;

  public StageConflictPrompt( @NotNull RepositoryFile file, @NotNull Cache staging )
  {
    this.file = file;
    this.staging = staging;
  }

  @Override
  public void confirmResolve( final boolean editIndex, @NotNull Runnable onStage, @NotNull ActionContext context )
  {
    String stageLabel;
    String title = "Stage for Commit";
    String headerText;
    final int removeAt;
    List options = new ArrayList();
    // Removal is offered only when editing the index; otherwise removeAt is -1, which no dialog
    // index can equal.
    if ( editIndex )
    {
      removeAt = 0;
      stageLabel = "Remove";
      options.add( stageLabel );
      options.add( "Stage Empty" );
      headerText = "Do you want to stage the file for removal now?";
    }
    else
    {
      removeAt = -1;
      stageLabel = "Stage";
      options.add( stageLabel );
      headerText = "Do you want to stage the file for commit now?";
    }
    // stageAt is the last option added so far: 1 ('Stage Empty') with editIndex, else 0 ('Stage');
    // 'Don't Stage' then lands at 2 or 1.
    final int stageAt = options.size() - 1;
    stageLabel = "Don't Stage";
    options.add( stageLabel );

    ChoiceDialog.show( title, headerText, "Staging is necessary to resolve the file's conflict status.", options, 0, context ).open( new StageChoiceListener( this, removeAt, stageAt, onStage ) );
  }

  @Override
  public void resolveExternally( @NotNull ActionContext context )
  {
    // The dialog's cancel path is the one that stages the file, through
    // StageConflictCallback.onCancel.
    new ConfirmDialog( "External Conflict Solver", "Do you want to stage the file for commit now?",
        "The external conflict solver has been started. After you have resolved the conflict, you may stage the file now to mark the conflict as resolved.",
        "Stage", false, null, context ).open( new StageConflictCallback( this ) );
  }

  final void stageFile()
  {
    // Package-visible so the choice listener stages the same single file with the same 'Stage'
    // filter.
    this.staging.register( new StageFilesOperation( Collections.singletonList( this.file ) ), new PrefixFilter( "Stage" ) );
  }
}
