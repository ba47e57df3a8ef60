package norterex;

import java.util.Collection;

/**
 * Confirm moves the items to the trash; cancel deletes them permanently. Neither is recursive.
 */
class DeleteSelectedFilesCallback
  extends ConfirmCallback
{
  final Collection items;
  final FileDeleteAction deleteAction;

  DeleteSelectedFilesCallback( FileDeleteAction deleteAction, Collection items )
  {
    this.deleteAction = deleteAction;
    this.items = items;
  }

  @Override
  protected void onConfirmed()
  {
    deleteAction.execute( items, false, true );
  }

  @Override
  protected void onCancelled()
  {
    deleteAction.execute( items, false, false );
  }
}
