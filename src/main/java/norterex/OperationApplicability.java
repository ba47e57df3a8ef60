/*
 * Runs a chain of checks for a branch context and returns true as soon as one of them does.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class OperationApplicability
{
  public static boolean isOperationApplicable(@NotNull BranchContext branchContext, @NotNull String popupMenuString,
                                              boolean strictFilterLogic, @NotNull RepositoryState4 repositoryState,
                                              @NotNull AppliedContext context)
  {
    // An invalid head returns true straight away, and none of the later checks run.
    if (!RepositoryOperations2.checkValidHead(branchContext, popupMenuString, context.getActionContext())) {
      return true;
    }
    // Evaluated left to right and short-circuited. The cherry-pick check runs only when
    // strictFilterLogic is set and the rebase check returned false.
    return (RebaseMenuAction.tryRebaseCommits(branchContext, repositoryState, context)) || 
      ((strictFilterLogic) && (CherryPickHandler.checkInProgress(branchContext, context))) || 
      (MergeIntoHeadAction.abortIfMerging(branchContext, context));
  }
}
