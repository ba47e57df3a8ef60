/*
 * Offers the add-branch command only while the log model reports a single branch. When the command
 * runs, it checks that repository and registers an AddBranchAction on the context's operation
 * filter. The handler registers itself as a listener on the log model in its constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Offers "add branch" for a log model that has a single selected repository and queues the
 * add-branch flow for it, which starts the new branch at the current HEAD commit.
 */
public final class BranchCreationHandler extends RepositoryOperations2 {
  @NotNull
  private final ActionCallback options;
  @NotNull
  private final StashOptionsOwner checkoutOptions;
  @NotNull
  private final RepositoryState4 repositoryState;

  public BranchCreationHandler(@NotNull LogModel logModel, @NotNull AppliedContext context, @NotNull ActionCallback options,
                               @NotNull StashOptionsOwner checkoutOptions, @NotNull RepositoryState4 repositoryState) {
    super(logModel, context);
    this.options = options;
    this.checkoutOptions = checkoutOptions;
    this.repositoryState = repositoryState;
    logModel.addListener(this);
  }

  @Override
  protected boolean include(Ancestor ancestor) {
    // The ancestor is expected to be the LogModel; the only condition is that it names exactly one
    // branch.
    return ((LogModel) ancestor).getSingleBranch() != null;
  }

  @Override
  protected void handle(Object item) {
    // Fails at once with an exception if the model no longer has a single branch when the command
    // runs.
    final Repository3 repository = Preconditions.checkNotNull(((LogModel) item).getSingleBranch());
    // Nothing is queued when checkRepository rejects the repository.
    if (this.checkRepository(repository, BranchMessages.getAddBranchTitle(), this.context.getActionContext())) {
      final CommandSetMarker queue = this.context.getOperationFilter();
      // No start point: the branch starts at the current HEAD commit.
      queue.register(new AddBranchAction(repository, this.context, queue, null, this.options, this.checkoutOptions, this.repositoryState));
    }
  }
}
