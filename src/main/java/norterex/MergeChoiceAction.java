/*
 * Acts on the answer given in a MergeChoiceDialog. A server merge registers a MergeOnServerTask
 * built from the item's fields, and a local merge registers a MergePullRequestAction for the
 * item's review request. Both go to the same operation filter under the same progress title.
 */
package norterex;

class MergeChoiceAction extends AbstractAction {
   final MergeChoiceDialog dialog;
   final ActionContext context;
   final PrefixFilter progressTitle;
   final MergePullRequestItem task;

   MergeChoiceAction(MergePullRequestItem task, MergeChoiceDialog dialog, ActionContext context, PrefixFilter progressTitle) {
      this.task = task;
      this.dialog = dialog;
      this.context = context;
      this.progressTitle = progressTitle;
   }

   @Override
   protected void execute() {
      MergeChoice choice = this.dialog.getChoice();
      if (choice == MergeChoice.SERVER) {
         MergeOnServerTask serverTask = new MergeOnServerTask(this.task.provider, this.task.repository, this.task.pullRequestHost, this.task.repositoryRef, this.task.callback, this.context);
         this.task.taskRunner.getOperationFilter().register(serverTask, this.progressTitle);
      } else {
         // Any choice other than SERVER must be LOCAL, so a null choice, which getChoice returns
         // before OK, fails this check.
         Preconditions.checkTrue(choice == MergeChoice.LOCAL);
         MergePullRequestAction action = new MergePullRequestAction(this.task.provider.getReviewRequest(), this.task.repository);
         this.task.taskRunner.getOperationFilter().register(action, this.progressTitle);
      }

   }
}
