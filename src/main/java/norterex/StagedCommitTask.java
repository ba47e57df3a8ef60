/*
 * Deferred call: running it passes the stored ChangeCollection and action context to the owner's
 * commitStaged.
 */
package norterex;

class StagedCommitTask
  implements Runnable
{
  final ChangeCollection status;
  final ActionContext progress;
  final LogCommitAction owner;

  StagedCommitTask(LogCommitAction owner, ChangeCollection status, ActionContext progress)
  {
    this.owner = owner;this.status = status;this.progress = progress;
  }

  @Override
  public void run()
  {
    this.owner.commitStaged(this.status, this.progress);
  }
}
