/*
 * When executed, reads the dialog's current text and registers an EditCommentTask on the task
 * queue of the manager's UI context, passing this action, the repository, the action context and
 * that text.
 */
package norterex;

/**
 * Saves the edited text of an existing comment.
 */
class SaveEditedCommentAction extends AbstractAction
{
  final AddCommentDialog dialog;
  final BranchContext repository;
  final ActionContext context;
  final CommentInfo comment;
  final ReviewCommentManager manager;

  SaveEditedCommentAction( ReviewCommentManager manager, AddCommentDialog dialog, BranchContext repository, ActionContext context, CommentInfo commentInfo )
  {
    super(  );
    this.manager = manager;
    this.dialog = dialog;
    this.repository = repository;
    this.context = context;
    comment = commentInfo;
  }

  @Override
  protected void execute(  )
  {
    // The text is read now, on the UI side, before the task runs in the queue.
    String text = dialog.getText(  );
    manager.uiContext.getTaskQueue(  ).register( new EditCommentTask( this, repository, context, text ), new PrefixFilter( "Edit Comment" ) );
  }
}
