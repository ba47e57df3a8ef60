package norterex;

import java.util.Collection;

/**
 * Confirm moves the items to the trash; cancel deletes them permanently. Neither is recursive.
 */
class DeleteSelectedFilesCallback
  extends AnswerCallback
{
  final Collection items;
  final FileDeleteAction deleteAction;

  DeleteSelectedFilesCallback( FileDeleteAction deleteAction, Collection items )
  {
    this.deleteAction = deleteAction;
    this.items = items;
  }

  @Override
  protected void onYes()
  {
    deleteAction.execute( items, false, true );
  }

  @Override
  protected void onNo()
  {
    deleteAction.execute( items, false, false );
  }
}
