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
  protected boolean shouldRun()
  {
    // Runs only while the owner is enabled, armed and not yet cancelled.
    return super.shouldRun() && owner.canCancel();
  }

  @Override
  protected void execute()
  {
    owner.cancel();
  }
}
