/*
 * Start Hotfix action. For a single selection it gathers the existing and the next hotfix names
 * from the flow strategy, then opens a HotfixStartAction dialog that forks the new branch from the
 * configured master branch. The fetchOption callback given to the constructor goes to every dialog
 * it creates, with the setting key hotfix.start.fetch. The parameter order of this constructor
 * differs from the order passed to super.
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.WindowSettings;

public final class HotfixStartOperation extends ReleaseAction {
  private final ActionCallback fetchOption;

  public HotfixStartOperation (final LogModel model,
                               final AppliedContext spec,
                               final OperationContext monitorFactory,
                               final WindowSettings repository,
                               final Condition2 resolver,
                               final ActionCallback fetchOption)
  {
    // The resolver and repository swap order when passed to super.
    super(model, spec, monitorFactory, resolver, repository, false);
    // These checks run after super has already received the arguments; each index follows this
    // constructor's parameter order, for example 3 for repository and 4 for resolver.
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
    }
    if (spec == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(1) }));
    }
    if (monitorFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(2) }));
    }
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(3) }));
    }
    if (resolver == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(4) }));
    }
    if (fetchOption == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(5) }));
    }
    this.fetchOption = fetchOption;

    // Registered only after all arguments are checked and fetchOption is stored.
    model.addListener(this);
  }

  @Override
  protected boolean isRunnable (final ViewMode selection) {
    // Runnability depends only on a single selection; the branch's flow type is not tested here.
    return selection.isSingleSelection();
  }

  @Override
  protected Pair createInfo (final GitFlowTasks tasks) {
    final FlowOperations operations = tasks.createStrategy();
    // The first value holds the existing hotfix names and the second holds the suggested name for
    // the next one.
    return new Pair(operations.listHotfixNames(), operations.nextHotfixName());
  }

  @Override
  protected StartBranchDialog createDialog (final Set set, final NodeHolder nodes, final String fallbackName, final GitFlowConfig config, final boolean checkedByDefault, final WindowSettings constants, final ActionContext actionContext) {
    // The prefix comes from config's hotfix prefix, and both texts name config's master branch;
    // for example, with a master named main, the checkbox reads "Fetch from 'main' branch".
    return new HotfixStartAction(this, config.getHotfixPrefix(), set, nodes, fallbackName, "Hotfix", "hotfix", "Enter the name of the new hotfix branch. This operation will fork a new branch from the '" + config.getMasterName() + "' branch.", "Fetch from '" + config.getMasterName() + "' branch", fetchOption, "hotfix.start.fetch", checkedByDefault, DvcsIcons.getBugfixStartIcon(), getOperationContext(), constants, actionContext);
  }

  @Override
  protected String getActionTitle () {
    return "Start Hotfix";
  }
}
