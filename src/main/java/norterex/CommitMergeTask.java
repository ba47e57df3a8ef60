/*
 * Starts a merge using the merge page's result, completed flag and commit-after-merge choice for
 * this repository, through the owning action's operation filter and listener.
 */
package norterex;

class CommitMergeTask extends AbstractAction {
   final MergePage merge;
   final Repository3 context;
   final MergeIntoHeadAction owner;

   CommitMergeTask(MergeIntoHeadAction owner, MergePage merge, Repository3 context) {
      super();
      this.owner = owner;
      this.merge = merge;
      this.context = context;
   }

   @Override
   protected void execute() {
      MergeActions.startMergeWithOptions(this.merge.getMergeResult(), this.merge.isCompleted(), this.merge.isCommitAfterMerge(), this.context, this.owner.context.getOperationFilter(), this.owner.listener);
   }
}
