/*
 * Plugs the release case into ReleaseAction. The action is runnable when the selection is
 * selectable, and its info pairs the existing release names with the proposed next name. Its
 * dialog is a StartReleaseDialog, and the fetch option given at construction is passed to every
 * dialog it creates.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSettings;

/**
 * Action that starts a git-flow release branch forked from the develop branch, with an optional
 * fetch first.
 */
public final class StartReleaseAction extends ReleaseAction {
  private final ActionCallback fetchOption;

  public StartReleaseAction(@NotNull LogModel model, @NotNull AppliedContext context, @NotNull OperationContext operationContext,
                            @NotNull Condition2 condition, @NotNull WindowSettings dialogConstants, @NotNull ActionCallback fetchOption) {
    super(model, context, operationContext, condition, dialogConstants, false);
    this.fetchOption = fetchOption;
    // Registers the action with the model at the end of construction, so it receives the model's
    // notifications from the start.
    model.addListener(this);
  }

  @Override
  protected boolean isRunnable(ViewMode selection) {
    return selection.isSelectable();
  }

  @Override
  protected Pair createInfo(GitFlowTasks tasks) {
    final FlowOperations operations = tasks.createStrategy();
    // Both names come from the single strategy instance created for this call.
    return new Pair(operations.listReleaseNames(), operations.nextReleaseName());
  }

  @Override
  protected StartBranchDialog createDialog(Set names, NodeHolder nameHolder, String defaultName, GitFlowConfig config, boolean checkedByDefault,
                                           WindowSettings constants, ActionContext actionContext) {
    // The prompt and checkbox texts embed the develop branch name from the git-flow config, and
    // the branch prefix is the config's release prefix.
    return new StartReleaseDialog(config.getReleasePrefix(), names, nameHolder, defaultName,
                                  "Enter the name of the new release branch. This operation will fork a new branch from the '" + config.getDevelopName() + "' branch.",
                                  "Fetch from '" + config.getDevelopName() + "' branch", fetchOption, checkedByDefault, DvcsIcons.getFeatureStartIcon(),
                                  getOperationContext(), constants, actionContext);
  }

  @Override
  protected String getActionTitle() {
    return "Start Release";
  }
}
