/*
 * When the action runs, queues a ReplyCommentOperation on the manager's task queue under the "Add
 * Comment" filter. The operation gets this action, which holds the target comment, plus the
 * repository, the context and the dialog text read at that moment.
 */
package norterex;

class AddCommentMenuAction extends AbstractAction
{
  final AddCommentDialog dialog;
  final BranchContext repository;
  final ActionContext context;
  final CommentInfo comment;
  final ReviewCommentManager manager;

  AddCommentMenuAction( ReviewCommentManager manager, AddCommentDialog dialog, BranchContext repository, ActionContext context, CommentInfo commentInfo )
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
    String text = dialog.getText(  );
    // Passing this whole action lets the operation reach both the comment field and the manager.
    manager.uiContext.getTaskQueue(  ).register( new ReplyCommentOperation( this, repository, context, text ), new PrefixFilter( "Add Comment" ) );
  }
}
