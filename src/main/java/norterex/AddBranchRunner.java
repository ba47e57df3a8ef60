/*
 * Per-repository step of an AddBranchOperation. For each repository it builds an AddBranchTask
 * with stashing on, using the owner's callback and progress, and passes the same repository in as
 * the checkout target, then runs it in place.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AddBranchRunner implements SubmoduleAction
{
  final AddBranchOperation owner;

  AddBranchRunner( AddBranchOperation owner )
  {
    this.owner = owner;
  }

  @Override
  public boolean execute( @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext executionContext, @NotNull Flags cfg, @NotNull CancelToken token ) throws ProcessException
  {
    OutputListener listener = reporter.getStatus();

    AddBranchTask task = new AddBranchTask( this, "Add Branch", repository, listener, true, cfg, owner.callback, owner.progress, repository );
    task.execute();
    // Reports success unconditionally once the task returns; a failure can only surface as a
    // ProcessException thrown by task.execute().
    return true;
  }
}
