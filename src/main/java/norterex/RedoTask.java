package norterex;

/**
 * Menu item that hands its comment item to the manager's startEdit.
 */
class RedoTask extends ActionItem
{
  final PositionedCommentItem item;
  final ReviewCommentManager manager;

  RedoTask( ReviewCommentManager commentManager, String string, PositionedCommentItem item )
  {
    super( string );
    manager = commentManager;
    this.item = item;
  }

  @Override
  protected void execute()
  {
    manager.startEdit( item );
  }
}
