/*
 * Log-view action handler for adding a tag. It registers itself as a listener on the log model,
 * decides whether the action applies and whether it is enabled, and when triggered queues an
 * AddTagDialogFlow for the model's single repository. The three overridden hooks cast their
 * generic argument to LogModel and delegate to hasTag, canAddTag and addTagFor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class TagCreationHandler extends RepositoryOperations2 {
  @NotNull
  private final ActionCallback options;

  public TagCreationHandler(@NotNull LogModel logModel, @NotNull AppliedContext context, @NotNull ActionCallback options) {
    super(logModel, context);
    if (logModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    }
    this.options = options;
    // Registration happens only after all arguments are checked, so a rejected argument never
    // leaves a half-built listener on the model.
    logModel.addListener(this);
  }

  protected boolean hasTag(@NotNull LogModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // The action applies only when the model reports a single branch, which addTagFor later uses
      // as the repository.
      return model.getSingleBranch() != null;
    }
  }

  protected boolean canAddTag(@NotNull LogModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      @NotNull ViewMode summary = model.getStatusFilter();
      // Enabled when the status filter is non-empty or has a single selection; for example, an
      // empty filter without a single selection gives false.
      return !summary.isEmpty() || summary.isSingleSelection();
    }
  }

  protected void addTagFor(@NotNull LogModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // A null single branch fails here, so addTagFor should run only where hasTag held.
      @NotNull Repository3 repository = (Repository3) Preconditions.checkNotNull(model.getSingleBranch());
      // When the repository check fails, nothing is queued.
      if (this.checkRepository(repository, BranchMessages.getAddTagTitle(), this.context.getActionContext())) {
        @NotNull CommandSetMarker queue = this.context.getOperationFilter();
        // The target is null, so preparation leaves the commit null and the dialog offers to tag
        // the current HEAD commit.
        queue.register(new AddTagDialogFlow(repository, this.context, queue, (TextPair) null, this.options));
      }
    }
  }

  @Override
  protected boolean include(Ancestor ancestor) {
    return this.hasTag((LogModel)ancestor);
  }

  @Override
  protected boolean matchFiltered(Object item) {
    return this.canAddTag((LogModel)item);
  }

  @Override
  protected void handle(Object item) {
    this.addTagFor((LogModel)item);
  }
}
