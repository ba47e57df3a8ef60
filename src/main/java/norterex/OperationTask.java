/*
 * Runs a GitFlowStep as an AutoStashOperation, so the step executes through the superclass's
 * auto-stash handling with the flags that handling passes in.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class OperationTask extends AutoStashOperation
{
  final GitFlowStep operation;
  final RepositoryOperations owner;

  OperationTask(
    RepositoryOperations owner, String operationText, LocalRepository repository, OutputListener out, boolean runInClientThread,
    Flags flags, StashOptionsOwner stashOptions, ActionContext context, GitFlowStep operation)
  {
    super(operationText, repository, out, runInClientThread, flags, stashOptions, context);
    this.owner = owner;
    this.operation = operation;
  }

  @Override
  protected void doStash(boolean doPop, @NotNull LocalRepository repository, OutputListener out, Flags stashFlags)
    throws ProcessException
  {
    // Only the non-pop path is accepted; the step receives the stash flags given to doStash.
    Preconditions.checkArgument(!doPop);
    this.operation.execute(out, stashFlags);
  }
}
