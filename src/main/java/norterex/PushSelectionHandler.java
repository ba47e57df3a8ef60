/*
 * Operation that PushToRemoteAction.performPush starts. isApplicable expects exactly one selected
 * branch context. When the view state has a remote selected, it pushes that remote's branches to
 * another remote through pushToRemote; otherwise it runs the normal doPush. It returns true in
 * both cases.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PushSelectionHandler extends ApplicableOperation {
  final ViewMode pushState;
  final PushToRemoteAction owner;

  PushSelectionHandler(PushToRemoteAction owner, Set branches, LogModel logModel, AppliedContext appliedContext, OperationContext operationContext, ActionItem optionsPanel, ViewMode pushState) {
    super(branches, logModel, appliedContext, operationContext, optionsPanel);
    this.owner = owner;
    this.pushState = pushState;
  }

  @Override
  protected boolean isApplicable(@NotNull Set selected) {
    if (selected == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      Preconditions.check(selected.size() == 1);
      BranchContext branchContext = (BranchContext)selected.iterator().next();
      RemoteUrlEntry remote = this.pushState.getRemote();
      if (remote != null) {
        this.owner.pushToRemote(branchContext, remote);
      } else {
        this.owner.doPush(branchContext, this.pushState);
      }

      return true;
    }
  }
}
