/*
 * Used when no commit is selected. It finishes the head ref of the first repository in the set
 * through FinishFlowAction.runFinish, passing no source branch name, and reports whether it could
 * start.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class FinishFlowSelectionTask extends ApplicableOperation
{
  final FinishFlowAction owner;

  FinishFlowSelectionTask(final FinishFlowAction owner,
                          final Set repositories,
                          final LogModel handler,
                          final AppliedContext context,
                          final OperationContext refreshListener,
                          final ActionItem balloonParent)
  {
    super(repositories, handler, context, refreshListener, balloonParent);

    this.owner = owner;
  }

  @Override
  protected boolean isApplicable(@NotNull final Set repositories)
  {
    // Only the first repository is used; an empty set would make next() throw
    // NoSuchElementException.
    final BranchContext repository = (BranchContext)repositories.iterator().next();
    RefName ref = repository.getHead();
    // Without a head ref nothing is started and false is returned; otherwise the finish dialog is
    // opened and true is returned.
    if (ref == null)
    {
      return false;
    }

    owner.runFinish(repository, ref, null);
    return true;
  }
}
