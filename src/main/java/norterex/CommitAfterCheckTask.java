/*
 * Runnable step of the commit flow: it hands a repository in a merge or cherry-pick to the owner's
 * special-state handling and otherwise continues to the Git-Flow confirmation, passing on the
 * shared branch set, collector and context.
 */
package norterex;

import java.util.Set;

/**
 * Continues a commit once the detached-HEAD check has passed: a repository in the middle of a merge
 * or cherry-pick commits through its special state; otherwise the Git-Flow check runs and then the
 * commit itself.
 */
final class CommitAfterCheckTask implements Runnable {
  /**
   * Checked in this order, so a set holding both states is handled as a merge.
   */
  private static final RepositoryOperation2[] SPECIAL_STATES = {RepositoryOperation2.MERGING, RepositoryOperation2.CHERRY_PICKING};

  private final LogCommitAction owner;
  private final Set branchSet;
  private final TargetCollector branches;
  private final ActionContext context;
  private final Runnable callback;

  CommitAfterCheckTask(LogCommitAction owner, Set branchSet, TargetCollector branches, ActionContext context, Runnable callback) {
    this.owner = owner;
    this.branchSet = branchSet;
    this.branches = branches;
    this.context = context;
    this.callback = callback;
  }

  @Override
  public void run() {
    for (RepositoryOperation2 state : SPECIAL_STATES) {
      if (LogCommitAction.containsState(branchSet, state)) {
        // The callback is not passed on here; only the Git-Flow path receives it.
        owner.handleSpecialState(state, branchSet, branches, context);
        return;
      }
    }
    owner.confirmGitFlow(branchSet, context, callback);
  }
}
