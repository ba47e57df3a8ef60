/*
 * Menu action that removes the tracking setting of one selected branch. include shows it when the
 * single selected commit has a tracked branch, and matchFiltered enables it for single selections
 * or those that allow tracking. handle asks for confirmation and, on OK, StopTrackingTask queues a
 * StopTrackingOperation.
 */
package norterex;

/**
 * Stops local branch tracking.
 */
@SuppressWarnings("all")
public final class StopTrackingAction extends RepositoryOperations2 {
  public StopTrackingAction(
      final LogModel model,
      final AppliedContext context) {
    super(model, context);
    model.addListener(this);
  }

  protected boolean hasTrackedBranch(final LogModel model) {
    assert model != null;
    final ViewMode branchSet = model.getStatusFilter();
    if (!branchSet.hasRefs()) {
      // Without refs in the filter, the presentation's tracking flag decides.
      return model.getPresentation().isTracking();
    }

    final CommitLogEntry primary = branchSet.getSingleCommit();
    // Needs exactly one selected commit, as getSingleCommit returns null otherwise, and a non-null
    // getParents(), which holds the branch currently tracked.
    return primary != null && primary.getParents() != null;
  }

  protected boolean isStopTrackingAllowed(final LogModel model) {
    assert model != null;
    final ViewMode branchSet = model.getStatusFilter();
    return !branchSet.isMultiple() || branchSet.allowsTracking();
  }

  protected void stopTracking(final LogModel model) {
    assert model != null;

    if (!model.tryResolveSelection("Select the branch for which to stop tracking.", true, false, false)) {
      return;
    }

    final ViewMode branchSet = model.getStatusFilter();
    final CommitLogEntry entry = branchSet.getSingleCommit();
    final RefName branch = entry.getRef();
    // Throws if the entry has no tracked branch, which hasTrackedBranch rules out whenever the
    // filter has refs.
    final RefName trackedBranch = Preconditions.checkNotNull(entry.getParents()).getRef();
    final ConfirmDialog dialog = new ConfirmDialog(
        BranchMessages.getStopTrackingTitle(),
        BranchMessages.getStopTrackingPrompt(branch.getShortName(), trackedBranch.getShortName()),
        BranchMessages.getConfigFileNote(),
        BranchMessages.getResetLabel(),
        false,
        null,
        this.context.getActionContext());
    // The task receives the filter and the branch; the tracked branch is used only in the prompt
    // text.
    dialog.open(new StopTrackingTask(this, branchSet, branch));
  }

  @Override
  protected boolean include(final Ancestor ancestor) {
    return hasTrackedBranch((LogModel) ancestor);
  }

  @Override
  protected boolean matchFiltered(final Object selection) {
    return isStopTrackingAllowed((LogModel) selection);
  }

  @Override
  protected void handle(final Object selection) {
    stopTracking((LogModel) selection);
  }
}
