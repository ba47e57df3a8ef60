/*
 * Acts on the answer to a dialog without looking at the chosen option. If the
 * RebaseDetectingFilter saw any entry other than an added, untracked one, the owner commits the
 * diff directly. Otherwise, when a branch is present, an UntrackedCommitCallback is registered
 * over the branch's view.
 */
package norterex;

class ConfirmCallback
  implements DialogOption
{
  final RebaseDetectingFilter filter;
  final ChangeList2 diff;
  final Repository3 branch;
  final ActionContext progress;
  final LogCommitAction owner;

  ConfirmCallback(LogCommitAction owner, RebaseDetectingFilter filter, ChangeList2 diff, Repository3 branch, ActionContext progress)
  {
    this.owner = owner;this.filter = filter;this.diff = diff;this.branch = branch;this.progress = progress;
  }

  @Override
  public void onResult(int choice) {
    if (!this.filter.allMatched) {
      this.owner.commitWithDiff(this.diff, this.branch, this.progress);
      return;
    }
    if (this.branch == null) return;

    TargetCollector branches = this.branch.createView();
    this.owner.context.getOperationFilter().register(new UntrackedCommitCallback(this, branches, branches));
  }
}
