/*
 * Adapts a Runnable to an AbstractAction; execute() just runs the stored action on the calling
 * thread.
 */
package norterex;

class ConfirmedRunTask extends AbstractAction
{
  final Runnable action;
  final LogCommitAction owner;

  ConfirmedRunTask(LogCommitAction owner, Runnable action)
  {
    this.owner = owner;this.action = action;
  }

  @Override
  protected void execute() {
    this.action.run();
  }
}
