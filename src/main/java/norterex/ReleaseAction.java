/*
 * Decides in include whether a git-flow start action is offered, and in handle passes the work to
 * a ReleaseBranchSelector built from this action, the model's branch set and the model. Subclasses
 * decide when the selection qualifies, how the existing names and the default name are derived,
 * and which dialog is shown.
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the git-flow actions that start a new branch (feature, hotfix, support): enabled for a
 * single repository with a git-flow config, it reads the existing names and a suggested name from
 * the repository and opens the subclass's start dialog, whose OK submits the start operation.
 */
public abstract class ReleaseAction extends RepositoryOperations2
{
  @NotNull
  final OperationContext refreshListener;
  @NotNull
  final Condition2 flowContext;
  @NotNull
  final WindowSettings dialogConstants;
  /**
   * Whether the action also runs with an incomplete config, one that only knows master and
   * feature branches (see GitFlowConfig.MASTER_ONLY).
   */
  private final boolean allowIncompleteConfig;
  /**
   * Keeps the name entered in the dialog while its operation runs, so a failed start offers it
   * again.
   */
  final NodeHolder nameHolder = new NodeHolder();

  protected ReleaseAction( @NotNull LogModel logModel, @NotNull AppliedContext context, @NotNull OperationContext refreshListener,
      @NotNull Condition2 flowContext, @NotNull WindowSettings dialogConstants, boolean allowIncompleteConfig )
  {
    super( logModel, context );
    this.refreshListener = refreshListener;
    this.flowContext = flowContext;
    this.dialogConstants = dialogConstants;
    this.allowIncompleteConfig = allowIncompleteConfig;
  }

  /**
   * Whether the action can run on the model's selection.
   */
  protected abstract boolean isRunnable( ViewMode selection );

  /**
   * The names of the existing branches of this kind (a Set) and the suggested name of the new one.
   */
  protected abstract Pair createInfo( GitFlowTasks tasks );

  protected abstract StartBranchDialog createDialog( Set existingNames, NodeHolder nameHolder, String defaultName,
      GitFlowConfig config, boolean allowExisting, WindowSettings constants, ActionContext actionContext );

  protected abstract String getActionTitle();

  @NotNull
  protected final Condition2 getOperationContext()
  {
    return flowContext;
  }

  @Override
  protected boolean include( Ancestor model )
  {
    // Casts without checking, so only LogModel instances may be passed here and to handle.
    final LogModel logModel = (LogModel)model;
    final Repository3 repository = logModel.getSingleBranch();
    // Offered only for a single repository.
    if ( repository == null )
    {
      return false;
    }
    final GitFlowConfig config = repository.getStatusInfo();
    // With no config git-flow is not set up; an incomplete config is accepted only when the
    // subclass allows it.
    if ( config == null || ( config.isIncomplete() && !allowIncompleteConfig ) )
    {
      return false;
    }
    // The model's status filter is what the subclass judges as the selection.
    return isRunnable( logModel.getStatusFilter() );
  }

  @Override
  protected void handle( Object model )
  {
    final LogModel logModel = (LogModel)model;
    // The selector is started here; this method neither waits for it nor reads a result.
    new ReleaseBranchSelector( this, logModel.getBranchSet(), logModel ).start();
  }
}
