/*
 * When the action runs, reads the dialog's current text and queues a UserSyncTask on the manager's
 * UI task queue under an "Add Comment" prefix filter. The task also carries the stored commit,
 * line, path, repository and context.
 */
package norterex;

class AddCommentAction3 extends AbstractAction
{
  final AddCommentDialog dialog;
  final RevisionId commitId;
  final Integer line;
  final FilePath path;
  final BranchContext repository;
  final ActionContext context;
  final ReviewCommentManager manager;

  AddCommentAction3( ReviewCommentManager manager, AddCommentDialog dialog, RevisionId commitId, Integer line, FilePath path, BranchContext repository, ActionContext context )
  {
    super( );
    this.manager = manager;
    this.dialog = dialog;
    this.commitId = commitId;
    this.line = line;
    this.path = path;
    this.repository = repository;
    this.context = context;
  }

  @Override
  protected void execute(  )
  {
    // The text is read at execution rather than at construction, so it holds what the dialog
    // contains when the action fires.
    String text = dialog.getText(  );
    UserSyncTask task = new UserSyncTask( commitId, line, path, text, repository, context );
    manager.uiContext.getTaskQueue(  ).register( task, new PrefixFilter( "Add Comment" ) );
  }
}
