/*
 * Offers add-remote for the model's single selected repository. It listens on the log model and is
 * included only while getSingleBranch is non-null. On handle, it passes that repository to its own
 * RemoteSetup, which opens the dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class BranchManagerTool extends RepositoryOperations2
{
  private final RemoteSetup branchManager;

  public BranchManagerTool(@NotNull final LogModel model, @NotNull final AppliedContext context, @NotNull final HostingProviderRegistry remoteProvider, @NotNull final Config2 settings)
  {
    super(model, context);
    this.branchManager = new RemoteSetup(context, remoteProvider, settings);
    model.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return isApplicable((LogModel) model);
  }

  protected boolean isApplicable(@NotNull final LogModel model)
  {
    return model.getSingleBranch() != null;
  }

  @Override
  protected void handle(Object model) {
    execute((LogModel) model);
  }

  protected void execute(@NotNull final LogModel model)
  {
    // Same non-null condition that include checks before the tool is offered.
    final Repository3 repo = Preconditions.checkNotNull(model.getSingleBranch());
    this.branchManager.addRemote(repo);
  }
}
