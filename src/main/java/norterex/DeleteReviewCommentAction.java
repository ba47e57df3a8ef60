/*
 * Confirm callback that hands the item of its menu item, as a one-element list, to that item's
 * comment manager.
 */
package norterex;

import java.util.Collections;

/**
 * Runs after the user confirms, deleting just the one item.
 */
class DeleteReviewCommentAction extends AbstractAction
{
  /**
   * Source of both the manager and the comment item, read when execute runs.
   */
  final DeleteReviewCommentItem task;

  DeleteReviewCommentAction( DeleteReviewCommentItem task )
  {
    super(  );
    this.task = task;
  }

  @Override
  protected void execute(  )
  {
    task.manager.confirmDelete( Collections.singletonList( task.item ) );
  }
}
