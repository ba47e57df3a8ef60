package norterex;

/**
 * Runs the deferred action only after the user confirms.
 */
class ConfirmedRunTask extends AbstractAction
{
  final Runnable action;
  final CommitAction2 owner;

  ConfirmedRunTask(CommitAction2 owner, Runnable action)
  {
    this.owner = owner;this.action = action;
  }

  @Override
  protected void execute() {
    this.action.run();
  }
}
