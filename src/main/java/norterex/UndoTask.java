package norterex;

/**
 * Menu item that hands its comment item to the manager's access$000 call.
 */
class UndoTask extends ActionItem
{
  final PositionedCommentItem item;
  final ReviewCommentManager manager;

  UndoTask( ReviewCommentManager manager, String string, PositionedCommentItem item )
  {
    super( string);
    this.manager = manager;
    this.item = item;
  }

  @Override
  protected void execute()
  {
    ReviewCommentManager.access$000( manager, item );
  }
}
