/*
 * Asks GitHub to merge one stored pull request, using a commit message given by the caller. The
 * constructor hands the entry and contexts to the base operation, then rejects null contexts and
 * keeps the message. prepare checks its own arguments. It then opens a GitHub connection to the
 * remote of the pull request's target and sends it the merge, with the stored message.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitHubMergeTask extends StoredPullRequestOperation<GitHubPullRequestEntry> {
   /**
    * Kept unchanged for prepare; unlike the context arguments it is not checked for null here.
    */
   private final String commitMessage;

   public GitHubMergeTask(final GitHubPullRequestEntry entry, @NotNull final BranchContext session, final String commitMessage, @NotNull final CommentListener repoInfo, @NotNull final RepositoryContext4 settings, @NotNull final RepositoryState4 listener, @NotNull final ActionContext actionContext) {
      super(entry, session, repoInfo, settings, listener, actionContext);
      // The non-null arguments are checked in this order, and the first null one raises
      // IllegalArgumentException; entry and commitMessage are not checked.
      if (session == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (repoInfo == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      } else if (actionContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
      }
      this.commitMessage = commitMessage;
   }

   @Override
   protected void prepare(@NotNull final GitHubPullRequestEntry entry, @NotNull final RepositoryContext4 settings, @NotNull final BranchContext session, @NotNull final ActionContext actionContext) throws ProcessException {
      if (entry == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (session == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (actionContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         // The connection goes to the remote of the pull request's target anchor, which is cast to
         // a GitHub repository id, so a target on any other kind of remote fails with
         // ClassCastException.
         PullRequestInfo pullRequestInfo = entry.getPullRequestInfo();
         // The merge is sent through the first element of what createConnection returns; a
         // ProcessException from connecting or merging propagates to the caller of prepare.
         GitHubAction.createConnection(true, settings, session, (GitHubRepositoryId)entry.getPullRequestInfo().getTargetAnchor().getRemote(), actionContext).getFirst().mergePullRequest(pullRequestInfo, this.commitMessage);
      }
   }
}
