/*
 * Specializes ReleaseAction for starting a feature branch. It is runnable whenever the selection
 * is selectable. createInfo pairs the existing feature names with the strategy's suggested next
 * name, and createDialog builds a StartFeatureDialog with the feature prefix and a description
 * naming the develop branch.
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.WindowSettings;

public final class StartFeatureAction extends ReleaseAction
{
  public StartFeatureAction(final LogModel handler,
                            final AppliedContext context,
                            final OperationContext listener,
                            final Condition2 operationContext,
                            final WindowSettings help)
  {
    super(handler, context, listener, operationContext, help, true);

    handler.addListener(this);
  }

  @Override
  protected boolean isRunnable(final ViewMode selection)
  {
    return selection.isSelectable();
  }

  @Override
  protected Pair createInfo(final GitFlowTasks flowOperations)
  {
    final FlowOperations strategy = flowOperations.createStrategy();
    // First element: the existing feature names; second element: the suggested name for the new
    // feature.
    return new Pair(strategy.listFeatureNames(), strategy.nextFeatureName());
  }

  @Override
  protected StartBranchDialog createDialog(final Set names,
                                           final NodeHolder startPoint,
                                           final String forceStartPoint,
                                           final GitFlowConfig gitFlowConfig,
                                           final boolean flat,
                                           final WindowSettings help,
                                           final ActionContext owner)
  {
    // "Feature" and "feature" are the display and kind names, and the description names the
    // configured develop branch.
    return new StartFeatureDialog(
      this,
      gitFlowConfig.getFeaturePrefix(),
      names,
      startPoint,
      forceStartPoint,
      "Feature",
      "feature",
      "Enter the name of the new feature branch. This operation will fork a new branch from the '" +
      gitFlowConfig.getDevelopName() +
      "' branch.",
      DvcsIcons.getFeatureStartIcon(),
      getOperationContext(),
      help,
      owner);
  }

  @Override
  protected String getActionTitle()
  {
    return "Start Feature";
  }
}
