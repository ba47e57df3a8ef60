/*
 * Action that starts a git-flow support branch. createInfo supplies the existing support names and
 * the next suggested name. createDialog builds a SupportStartDialog from the config's support
 * prefix and master branch name, with a checkbox whose state is stored under
 * "support.start.fetch".
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

public final class StartSupportBranchAction
    extends ReleaseAction
{
  private final ActionCallback settings;

  public StartSupportBranchAction( @NotNull LogModel logModel, @NotNull AppliedContext spec,
      @NotNull OperationContext operationContext, @NotNull Condition2 condition, @NotNull WindowSettings dialogConstants,
      @NotNull ActionCallback settings )
  {
    super( logModel, spec, operationContext, condition, dialogConstants, false );
    this.settings = settings;
    logModel.addListener( this );
  }

  @Override
  protected boolean isRunnable( ViewMode runState )
  {
    // Runnable only when the view mode reports that it is selectable.
    return runState.isSelectable();
  }

  @Override
  protected Pair createInfo( GitFlowTasks tasks )
  {
    final FlowOperations strategy = tasks.createStrategy();
    final Set names = strategy.listSupportNames();
    final String defaultName = strategy.nextSupportName();
    return new Pair( names, defaultName );
  }

  @Override
  protected StartBranchDialog createDialog( Set existingNames, NodeHolder nameHolder, String defaultName,
      GitFlowConfig config, boolean allowExisting, WindowSettings constants,
      ActionContext owner )
  {
    // allowExisting goes in as checkedByDefault, so the fetch checkbox is enabled, and can start
    // selected, only when it is true; no icon is passed.
    return new SupportStartDialog( this, config.getSupportPrefix(), existingNames, nameHolder, defaultName,
        "Support", "support", "Enter the name of the new support branch. This operation will fork a new branch from the '"
        + config.getMasterName() + "' branch.",
        "Fetch from '" + config.getMasterName() + "' branch",
        settings,
        "support.start.fetch",
        allowExisting,
        null,
        getOperationContext(),
        constants,
        owner );
  }

  @Override
  protected String getActionTitle()
  {
    // Also used as the prefix of the filter under which StartOperationTask registers the
    // operation.
    return "Start Support Branch";
  }
}
