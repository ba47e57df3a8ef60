/*
 * Single-choice action used when no trash is available: executing it deletes the selected items
 * permanently and non-recursively.
 */
package norterex;

import java.util.Collection;

class DeleteSelectedFilesFallback
  extends AbstractAction
{
  final Collection items;
  final FileDeleteAction deleteAction;

  DeleteSelectedFilesFallback( FileDeleteAction deleteAction, Collection items )
  {
    this.deleteAction = deleteAction;
    this.items = items;
  }

  @Override
  protected void execute()
  {
    deleteAction.execute( items, false, false );
  }
}
