/*
 * Menu action that sets which branch a branch tracks, driven by the selection in a log model it
 * listens to. include shows it when canSetTracking accepts the selection, and matchFiltered
 * enables it for single selections or those that allow tracking. handle runs runSetTracking, which
 * either opens SelectTrackedBranchDialog for one selected branch or a confirmation for a
 * local/remote pair. Both dialogs finish through applySetTracking, which queues a
 * SetTrackingOperation on the context's operation filter.
 */
package norterex;

import java.util.List;

/**
 * Sets local branch tracking.
 */
@SuppressWarnings("all")
public final class SetTrackingAction extends RepositoryOperations2 {
  public SetTrackingAction(
      final LogModel model,
      final AppliedContext context) {
    super(model, context);
    model.addListener(this);
  }

  /**
   * Without refs in the filter, the answer comes from the presentation's tracking flag. Otherwise
   * one or two entries are accepted and every rule below must pass.
   */
  protected boolean canSetTracking(final LogModel model) {
    assert model != null;
    final ViewMode branchSet = model.getStatusFilter();
    if (!branchSet.hasRefs()) {
      return model.getPresentation().isTracking();
    }

    final List entries = branchSet.getEntries();
    final int size = entries.size();
    // Empty selections and selections of three or more entries are both rejected.
    if (size < 1 || size > 2) {
      return false;
    }

    final CommitLogEntry primary = (CommitLogEntry) entries.get(0);
    final RefName primaryRef = primary.getCommit().getRef();
    if (!primaryRef.isLocalOrRemoteBranch()) {
      return false;
    }

    if (size == 1) {
      // If we are just single type, we can set tracking only for locals:
      return primaryRef.isBranch();
    }

    // With two entries, neither may already track a branch, judged by getParents(), the same value
    // runSetTracking passes to the dialog as the current tracking target.
    final CommitLogEntry secondary = (CommitLogEntry) entries.get(1);

    // Tracking is supported in very limited situation:
    if (
        primary.getParents() != null ||
            secondary.getParents() != null) {
      return false;
    }

    final RefName secondaryRef = secondary.getRef();
    if (!secondaryRef.isLocalOrRemoteBranch()) {
      return false;
    }

    if (
        (primaryRef.isBranch() && secondaryRef.isBranch()) ||
            (primaryRef.isRemoteBranch() && secondaryRef.isRemoteBranch())) {
      // Tracking requires at least one local branch and at least one remote:
      return false;
    }

    // After the check above one ref is local and the other remote. canTrackBranch needs its second
    // argument to be local, so it is tried in both orders.
    return canTrackBranch(primaryRef, secondaryRef) || canTrackBranch(secondaryRef, primaryRef);
  }

  protected boolean isSetTrackingAllowed(final LogModel logModel) {
    assert logModel != null;
    final ViewMode branchSet = logModel.getStatusFilter();
    return !branchSet.isMultiple() || branchSet.allowsTracking();
  }

  protected void runSetTracking(final LogModel model) {
    assert model != null;

    // Stops without changes when the selection cannot be resolved to a branch.
    if (!model.tryResolveSelection("Select the branch for which to set tracking.", true, false, false)) {
      return;
    }

    final ViewMode branchSet = model.getStatusFilter();
    final RepositoryFileMapper context = branchSet.getRepositoryFile();
    final List entries = branchSet.getEntries();
    final CommitLogEntry entry = (CommitLogEntry) entries.get(0);
    final RefTarget primary = entry.getCommit();
    final ActionContext ctx = this.context.getActionContext();
    final CommandSetMarker operationFilter = this.context.getOperationFilter();
    final RefTarget local;
    final RefTarget tracked;
    if (entries.size() == 1) {
      final RefName refName = primary.getRef();
      // Candidates are every ref in the set except the selected one; with no others left, an error
      // is shown instead of the dialog.
      List branches = branchSet.getRefSet().toList();
      branches.remove(primary);
      if (branches.isEmpty()) {
        Dialogs.showError(
            BranchMessages.getSetTrackedBranchTitle(),
            "Can't set the tracked branch for " + refName.getShortName() + ".",
            "You will need at least two branches, so one can track the other.",
            false,
            ctx);
        return;
      }

      final SelectTrackedBranchDialog dialog =
          new SelectTrackedBranchDialog(refName, branches, entry.getParents(), ctx);
      // On OK the callback applies tracking between the dialog's choice and the selected branch.
      dialog.open(new SetTrackingCallback(this, dialog, primary, context, operationFilter));
      return;
    }

    final CommitLogEntry secondaryEntry = (CommitLogEntry) entries.get(1);
    final RefTarget secondary = secondaryEntry.getCommit();

    // canTrackBranch(primary, secondary) is true when the secondary is local: primary then becomes
    // local and secondary becomes tracked. Otherwise the roles are swapped.
    if (canTrackBranch(primary.getRef(), secondary.getRef())) {
      local = primary;
    } else {
      local = secondary;
    }
    if (canTrackBranch(primary.getRef(), secondary.getRef())) {
      tracked = secondary;
    } else {
      tracked = primary;
    }

    final ConfirmDialog dialog = new ConfirmDialog(
        BranchMessages.getSetTrackedBranchTitle(),
        BranchMessages.getTrackingPrompt(local.getRef().getShortName(), tracked.getRef().getShortName()),
        BranchMessages.getTrackingConfigNote(),
        BranchMessages.getConfigureLabel(),
        false,
        null,
        ctx);
    // On confirmation the pair task calls applySetTracking with local and tracked in this order.
    dialog.open(new SetTrackingPairTask(this, local, tracked, context, operationFilter));
  }

  static void applySetTracking(
      final RefTarget localBranch,
      final RefTarget remoteBranch,
      final RepositoryFileMapper context,
      final CommandSetMarker operationFilter) {
    // The operation's branch is remoteBranch's ref and its tracked branch is localBranch's ref.
    // For the pair path, local=primary and tracked=secondary give branch=secondary's ref and
    // tracked=primary's ref.
    operationFilter.execute(
        new SetTrackingOperation(context, remoteBranch.getRef(), localBranch.getRef()),
        new PrefixFilter(BranchMessages.getSetTrackedBranchTitle()));
  }

  private static boolean canTrackBranch(final RefName local, final RefName remote) {
    // True when the first ref is any branch, local or remote, and the second is a local branch.
    return local.isLocalOrRemoteBranch() && remote.isBranch();
  }

  @Override
  protected boolean include(final Ancestor ancestor) {
    return canSetTracking((LogModel) ancestor);
  }

  @Override
  protected boolean matchFiltered(final Object selection) {
    return isSetTrackingAllowed((LogModel) selection);
  }

  @Override
  protected void handle(final Object selection) {
    runSetTracking((LogModel) selection);
  }
}
