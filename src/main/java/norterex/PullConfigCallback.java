/*
 * OK action of PullConfigDialog. It stores the chosen pull mode as the default and for the current
 * head, refreshes the rebase default when "remember" was ticked, saves, then runs the follow-up
 * action. If refreshing or saving throws, an error dialog is shown and the follow-up is skipped.
 */
package norterex;

final class PullConfigCallback extends AbstractAction {
   final PullConfigDialog dialog;
   final GitConfig repositoryState;
   final BranchContext branch;
   final Runnable onSuccess;
   final ActionContext owner;

   PullConfigCallback(PullConfigDialog dialog, GitConfig repositoryState, BranchContext branch, Runnable onSuccess, ActionContext owner) {
      super();
      this.dialog = dialog;
      this.repositoryState = repositoryState;
      this.branch = branch;
      this.onSuccess = onSuccess;
      this.owner = owner;
   }

   @Override
   protected void execute() {
      PullMode selectedMode = this.dialog.rebaseSelected ? PullMode.rebase : PullMode.mergeCommit;
      this.repositoryState.setDefaultMergeType(selectedMode);
      RefName head = this.branch.getHead();
      // Without a head, only the default mode is set.
      if (head != null) {
         this.repositoryState.setMergeType(head, selectedMode);
      }

      try {
         if (this.dialog.rememberSelected) {
            this.repositoryState.refreshRebaseDefault();
         }

         this.repositoryState.save(false);
         this.onSuccess.run();
      } catch (ProcessException ex) {
         ErrorDialogs.showErrorAsync(ex, false, this.owner);
      }

   }
}
