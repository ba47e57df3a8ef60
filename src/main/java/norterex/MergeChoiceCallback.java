/*
 * Runs once the merge dialog has stored a choice and turns that choice into exactly one operation.
 * The operation is registered with the page host's operation filter under the title that
 * PullRequestMergeJob shares. All dependencies are read from the parent job's fields.
 */
package norterex;

class MergeChoiceCallback extends AbstractAction {
   final MergeOptionsPage form;
   final ActionContext progressMonitor;
   final PrefixFilter title;
   final PullRequestMergeJob parent;

   MergeChoiceCallback(final PullRequestMergeJob parent, final MergeOptionsPage form, final ActionContext progressMonitor, final PrefixFilter title) {
      this.parent = parent;
      this.form = form;
      this.progressMonitor = progressMonitor;
      this.title = title;
   }

   @Override
   protected void execute() {
      // getChoice throws IllegalStateException unless MergeOptionsPage.onOk has already stored a
      // choice.
      MergeChoice choice = this.form.getChoice();
      if (choice == MergeChoice.SERVER) {
         String commitMessage = this.form.getCommitMessage();
         // Only the server merge uses the commit message, which getCommitMessage returns already
         // normalized.
         GitHubMergeTask task = new GitHubMergeTask(this.parent.owner, this.parent.session, commitMessage, this.parent.repoInfo, this.parent.settings, this.parent.listener, this.progressMonitor);
         this.parent.pageHost.getOperationFilter().register(task, this.title);
      } else if (choice == MergeChoice.CLOSE) {
         // Closing posts a fixed thank-you comment and targets the remote of the pull request's
         // target anchor.
         PullRequestChangeHandler changeHandler = new PullRequestChangeHandler(this.parent.owner, "Thanks. This pull request has been integrated manually.", this.parent.settings);
         this.parent.pageHost.getOperationFilter().register(new DelegatingPullRequestOperation(this.parent.session, this.parent.owner.getPullRequestInfo().getTargetAnchor().getRemote(), changeHandler, this.parent.repoInfo, this.progressMonitor), this.title);
      } else {
         // The enum has only three values, so LOCAL is the only case left and the check documents
         // that.
         Preconditions.check(choice == MergeChoice.LOCAL);
         MergePullRequestAction mergeAction = new MergePullRequestAction(this.parent.owner.getPullRequestInfo(), this.parent.session);
         this.parent.pageHost.getOperationFilter().register(mergeAction, this.title);
      }
   }
}
