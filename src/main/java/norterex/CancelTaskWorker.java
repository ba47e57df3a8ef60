/*
 * UI action bound to a TaskCancelToken; it is enabled only while the token's canCancel holds, and
 * running it cancels that token.
 */
package norterex;

class CancelTaskWorker extends ActionItem
{
  final TaskCancelToken owner;

  CancelTaskWorker( TaskCancelToken owner )
  {
    super();
    this.owner = owner;
  }

  @Override
  protected boolean isEnabled()
  {
    return super.isEnabled() && owner.canCancel();
  }

  @Override
  protected void execute()
  {
    owner.cancel();
  }
}
