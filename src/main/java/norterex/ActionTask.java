/*
 * Runnable that, when run, asks its GitContext to open the startup repositories; the owner is only
 * stored.
 */
package norterex;

class ActionTask implements Runnable
{
  final GitContext action;
  final CommandConnection owner;

  ActionTask( CommandConnection owner, GitContext action )
  {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public void run()
  {
    action.openStartupRepos();
  }
}
