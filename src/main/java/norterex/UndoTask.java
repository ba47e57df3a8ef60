package norterex;

/**
 * Menu item that hands its comment item to the manager's startReply.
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
    manager.startReply( item );
  }
}
