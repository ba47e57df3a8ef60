/*
 * Operation that, when executed, sends a create-pull-request call to GitHub for the repository id
 * held in request. It opens a connection to the host stored on the enclosing RepositoryLoadTask,
 * using the branch model, repository and action context passed to execute. The call passes three
 * values. The first is the short name of the pull request key's ref. The second is the short name
 * of the load task's branch. The third is the two strings held in authSource. ProcessException and
 * IOException from the connection or the request reach the caller unchanged. The other execute
 * parameters are only null-checked and are otherwise unused.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import java.io.IOException;

class PullRequestMergeTask implements PullRequestOperation<GitHubRepositoryId> {
   final GitHubRepositoryId request;
   final PullRequestKey context;
   /**
    * Both halves are cast to String when the request is sent, so anything else there fails with
    * ClassCastException before any request is made.
    */
   final Pair authSource;
   final RepositoryLoadTask factory;

   PullRequestMergeTask(final RepositoryLoadTask factory, final GitHubRepositoryId request, final PullRequestKey context, final Pair authSource) {
      this.factory = factory;
      this.request = request;
      this.context = context;
      this.authSource = authSource;
   }

   @Override
   public void execute(@NotNull final BranchContext branchModel, @NotNull final GitHubRepositoryId repository, @NotNull final LocalRepository localRepository, @NotNull final OperationReporter progress, @NotNull final ExecutionContext executionContext, @NotNull final EntryConsumer entryConsumer, @NotNull final Flags flags, @NotNull final CancelToken cancelToken, @NotNull final ActionContext actionContext) throws ProcessException, IOException {
      // All nine parameters must be non-null, and each failure message gives the zero-based
      // position of the offending parameter.
      if (branchModel == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (localRepository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (progress == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (executionContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else if (entryConsumer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      } else if (flags == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
      } else if (cancelToken == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
      } else if (actionContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
      } else {
         // The repository parameter only selects the connection. The id sent in the request is
         // this.request, which may differ from it.
         GitHubAction.createConnection(true, this.factory.outer.host, branchModel, repository, actionContext).getFirst().createPullRequest(this.request, this.context.getRef().getShortName(), this.factory.branch.getShortName(), (String)this.authSource.getFirst(), (String)this.authSource.getSecond());
      }
   }
}
