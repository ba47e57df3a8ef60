/*
 * Checks the first repository of the set for git-flow status and, if it has one, registers a
 * StartOperationFactory on the action's operation filter with that repository, its status and this
 * selector. The superclass receives the set together with the action's context, refresh listener
 * and the action itself, and isApplicable is the override that decides.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Starts a new git-flow branch on the first repository of the set once it is confirmed to be still
 * applicable: reads the names from the repository and then opens the action's start dialog.
 */
class ReleaseBranchSelector extends ApplicableOperation
{
  final ReleaseAction action;

  ReleaseBranchSelector( @NotNull ReleaseAction action, @NotNull Set repositories, @NotNull LogModel logModel )
  {
    super( repositories, logModel, action.context, action.refreshListener, action );
    this.action = action;
  }

  @Override
  protected boolean isApplicable( @NotNull Set repositories )
  {
    // Only the first repository is used; the set is assumed to be non-empty.
    final BranchContext repository = (BranchContext)repositories.iterator().next();
    final GitFlowConfig config = repository.getStatusInfo();
    // A repository without git-flow status makes the operation inapplicable, and nothing is
    // registered.
    if ( config == null )
    {
      return false;
    }
    // Registration happens only after the status has been read, so the factory always receives a
    // non-null config.
    action.context.getOperationFilter().register( new StartOperationFactory( this, repository, config ) );
    return true;
  }
}
