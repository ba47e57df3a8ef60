/*
 * Creates a pull request on the Bitbucket Server when run. execute narrows the remote to a
 * RepositoryId3 and calls submit, which gets an authorized PullRequestService and passes it the
 * stored request data. CreatePullRequestTask2 captures all that data at construction.
 */
package norterex;

import java.util.List;
import java.io.IOException;

class PullRequestSubmitter implements PullRequestOperation {
   final RepositoryId3 target;
   final PullRequestKey source;
   final Pair titleAndDescription;
   final List reviewers;
   final CreatePullRequestTask2 task;

   PullRequestSubmitter(final CreatePullRequestTask2 task, final RepositoryId3 target, final PullRequestKey source, final Pair titleAndDescription, final List reviewers) {
      this.task = task;
      this.target = target;
      this.source = source;
      this.titleAndDescription = titleAndDescription;
      this.reviewers = reviewers;
   }

   public void submit(final BranchContext branchContext, final RepositoryId3 remote, final LocalRepository localRepository, final OperationReporter progress, final ExecutionContext executionContext, final EntryConsumer consumer, final Flags flags, final CancelToken cancelToken, final ActionContext context) throws ProcessException, IOException {
      // Authorization uses the repository context of the task's provider and the remote supplied
      // at run time, not the stored target.
      PullRequestService pullRequestService = (PullRequestService)BitBucketRequest.createAuthorized(true, this.task.provider.repositoryContext, branchContext, remote, context).getFirst();
      // The pair holds the title first and the description second, and both are cast to String.
      pullRequestService.createPullRequest(this.target, this.source.getRef(), this.task.repository, (String)this.titleAndDescription.getFirst(), (String)this.titleAndDescription.getSecond(), this.reviewers);
   }

   @Override
   public void execute(final BranchContext branchContext, final RemoteIdentity remote, final LocalRepository localRepository, final OperationReporter progress, final ExecutionContext executionContext, final EntryConsumer consumer, final Flags flags, final CancelToken cancelToken, final ActionContext context) throws ProcessException, IOException {
      this.submit(branchContext, (RepositoryId3)remote, localRepository, progress, executionContext, consumer, flags, cancelToken, context);
   }
}
