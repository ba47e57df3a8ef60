/*
 * Menu item holding one positioned comment and the manager that supplies host keys and dialogs for
 * its delete confirmation.
 */
package norterex;

import java.util.Collections;

/**
 * Menu item that asks for confirmation before deleting one comment.
 */
class DeleteReviewCommentItem extends ActionItem
{
  /**
   * The comment that DeleteReviewCommentAction later passes to the manager.
   */
  final PositionedCommentItem item;
  /**
   * Read both here and by DeleteReviewCommentAction through this item.
   */
  final ReviewCommentManager manager;

  DeleteReviewCommentItem( ReviewCommentManager commentManager, String string, PositionedCommentItem item )
  {
    super( string );
    manager = commentManager;
    this.item = item;
  }

  @Override
  protected void execute()
  {
    // The delete runs only through DeleteReviewCommentAction, which the confirm dialog calls back.
    CommentUtils.confirmDelete( Collections.singletonList( item ), manager.services.getHostKeys(  ), new DeleteReviewCommentAction( this ), manager.uiContext.getDialogs(  ) );
  }
}
