package norterex;

import java.util.List;

/**
 * Recursive variant: confirm moves the entries to the trash; cancel deletes them permanently.
 */
class DeleteEntriesCallback
  extends ConfirmCallback
{
  final List entries;
  final FileDeleteAction deleteAction;

  DeleteEntriesCallback( FileDeleteAction deleteAction, List entries )
  {
    this.deleteAction = deleteAction;
    this.entries = entries;
  }

  @Override
  protected void onConfirmed()
  {
    deleteAction.execute( entries, true, true );
  }

  @Override
  protected void onCancelled()
  {
    deleteAction.execute( entries, true, false );
  }
}
