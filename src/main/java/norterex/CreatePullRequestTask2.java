/*
 * Collects the selected target, title, description and reviewers from the create dialog, bundles
 * them into a PullRequestSubmitter, and hands that to the callback together with the target's
 * repository id.
 */
package norterex;

import java.util.List;

class CreatePullRequestTask2 extends AbstractAction {
   final BitBucketServerCreatePullRequestDialog dialog;
   final PullRequestOperationCallback callback;
   final RefName repository;
   final BitBucketServerPullRequestAction provider;

   CreatePullRequestTask2(final BitBucketServerPullRequestAction provider, final BitBucketServerCreatePullRequestDialog dialog, final PullRequestOperationCallback callback, final RefName repository) {
      this.provider = provider;
      this.dialog = dialog;
      this.callback = callback;
      this.repository = repository;
   }

   @Override
   protected void execute() {
      // The selected key carries its repository id in its comment slot, so the cast assumes the
      // dialog filled that slot with a RepositoryId3.
      PullRequestKey target = this.dialog.getSelectedTarget();
      RepositoryId3 remote = (RepositoryId3)target.getComment();
      Pair titleAndDescription = this.dialog.getTitleAndDescription();
      List reviewers = this.dialog.getReviewers();
      this.callback.accept(remote, new PullRequestSubmitter(this, remote, target, titleAndDescription, reviewers));
   }
}
