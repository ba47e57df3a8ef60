/*
 * Deferred call: running it asks the owner to commit the stored targets directly, with the action
 * context captured at construction.
 */
package norterex;

class RepoCommitTask
  implements Runnable
{
  final TargetCollector branches;
  final ActionContext progress;
  final LogCommitAction owner;

  RepoCommitTask(LogCommitAction owner, TargetCollector branches, ActionContext progress)
  {
    this.owner = owner;this.branches = branches;this.progress = progress;
  }

  @Override
  public void run()
  {
    this.owner.commitDirectly(this.branches, this.progress);
  }
}
