package norterex;

import java.util.Collections;

/**
 * Runs after the user confirms, deleting just the one item.
 */
class RefreshCallback3 extends AbstractAction
{
  final RefreshTask6 task;

  RefreshCallback3( RefreshTask6 task )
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
