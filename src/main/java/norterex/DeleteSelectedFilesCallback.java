package norterex;

import java.util.Collection;

/**
 * Confirm moves the items to the trash; the second answer deletes them permanently; cancelling
 * changes nothing. Neither is recursive.
 */
class DeleteSelectedFilesCallback
  extends ConfirmActionBase
{
  final Collection items;
  final FileDeleteAction deleteAction;

  DeleteSelectedFilesCallback( FileDeleteAction deleteAction, Collection items )
  {
    this.deleteAction = deleteAction;
    this.items = items;
  }

  @Override
  protected void onAccept()
  {
    deleteAction.execute( items, false, true );
  }

  @Override
  protected void onFinish()
  {
    deleteAction.execute( items, false, false );
  }
}
