/*
 * Merges a stored pull request directly on the Bitbucket Server. The prepare hook treats its
 * record as a ReviewItem, and mergeOnServer sends the merge through an authorized
 * PullRequestService.
 */
package norterex;

class MergeOnServerTask extends StoredPullRequestOperation {
   public MergeOnServerTask(ReviewItem provider, BranchContext branchContext, CommentListener listener, RepositoryContext4 repositoryContext, RepositoryState4 state, ActionContext context) {
      super(provider, branchContext, listener, repositoryContext, state, context);
   }

   protected void mergeOnServer(ReviewItem provider, RepositoryContext4 repositoryContext, BranchContext branchContext, ActionContext context) throws ProcessException {
      // The service is created for the remote of the pull request's target anchor, and it is taken
      // from the first element of the authorized result.
      BitBucketServerPullRequest pullRequest = provider.getReviewRequest();
      ((PullRequestService)BitBucketRequest.createAuthorized(true, repositoryContext, branchContext, (RepositoryId3)pullRequest.getTargetAnchor().getRemote(), context).getFirst()).mergePullRequest(pullRequest);
   }

   @Override
   protected void prepare(PullRequestRecord record, RepositoryContext4 repositoryContext, BranchContext branchContext, ActionContext context) throws ProcessException {
      this.mergeOnServer((ReviewItem)record, repositoryContext, branchContext, context);
   }
}
