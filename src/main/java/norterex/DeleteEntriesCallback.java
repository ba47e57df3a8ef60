package norterex;

import java.util.List;

/**
 * Recursive variant: confirm moves the entries to the trash; the second answer deletes them
 * permanently; cancelling changes nothing.
 */
class DeleteEntriesCallback
  extends ConfirmActionBase
{
  final List entries;
  final FileDeleteAction deleteAction;

  DeleteEntriesCallback( FileDeleteAction deleteAction, List entries )
  {
    this.deleteAction = deleteAction;
    this.entries = entries;
  }

  @Override
  protected void onAccept()
  {
    deleteAction.execute( entries, true, true );
  }

  @Override
  protected void onFinish()
  {
    deleteAction.execute( entries, true, false );
  }
}
