/*
 * Single-choice action for recursive deletion when no trash is available: executing it deletes the
 * entries permanently.
 */
package norterex;

import java.util.List;

class DeleteEntriesFallback
  extends AbstractAction
{
  final List entries;
  final FileDeleteAction deleteAction;

  DeleteEntriesFallback( FileDeleteAction deleteAction, List entries )
  {
    this.deleteAction = deleteAction;
    this.entries = entries;
  }

  @Override
  protected void execute()
  {
    deleteAction.execute( entries, true, false );
  }
}
