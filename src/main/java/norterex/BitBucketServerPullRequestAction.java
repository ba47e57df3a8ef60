/*
 * Adapts the generic pull request action to a Bitbucket Server remote. findRepository looks up the
 * remote's configuration, collectTargets loads the single target repository, and pushTargets opens
 * the creation dialog for it. Remote and repository data arrive as generic types and are narrowed
 * by casts before the Bitbucket methods run. The action keeps its own reference to the repository
 * context, and findRepository and openCreateDialog read it in place of the context they are
 * handed.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

final class BitBucketServerPullRequestAction extends PullRequestAction {
   /**
    * Read by findRepository and openCreateDialog instead of the context arguments the superclass
    * passes to them.
    */
   final RepositoryContext4 repositoryContext;

   public BitBucketServerPullRequestAction(final CommentListener listener, final RepositoryContext4 repositoryContext, final AppliedContext appliedContext) {
      super("BitBucket Server", listener, repositoryContext, appliedContext);
      this.repositoryContext = repositoryContext;
   }

   @Override
   protected RemoteList findRepository(final BranchContext branchContext, final RepositoryContext4 context) {
      return BitBucketRequest.findConfig(branchContext, this.repositoryContext);
   }

   /**
    * This always returns exactly one target. If the remote has a parent that differs from it, only
    * the parent is offered and its data is fetched with a second request. Otherwise the remote
    * itself is the target.
    */
   protected Set loadPullRequests(final RepositoryContext4 context, final BranchContext branchContext, final RepositoryId3 remote, final ActionContext actionContext) throws IOException, ProcessException {
      // getFirst takes the service from what createAuthorized returns. The same service is reused
      // below through withRepository to read the parent, so one authorized client serves both
      // requests.
      PullRequestService pullRequestService = BitBucketRequest.createAuthorized(true, context, branchContext, remote, actionContext).getFirst();
      RepositoryLink repositoryLink = pullRequestService.fetchRepository();
      // A null parent, or a parent equal to the remote by ObjectUtil.equal, leads to the second
      // branch, where the remote itself becomes the target.
      RepositoryId3 parentRepository = repositoryLink.getParent();
      // The original link is passed in both cases, so the dialog still knows the fork the request
      // starts from.
      return parentRepository != null && !ObjectUtil.equal(remote, parentRepository) ? Collections.singleton(new WalkStep(parentRepository, pullRequestService.withRepository(parentRepository).fetchRepository().getRepository(), repositoryLink)) : Collections.singleton(new WalkStep(remote, repositoryLink.getRepository(), repositoryLink));
   }

   /**
    * Expects the remote and link already narrowed by pushTargets. The view factory comes from the
    * stored repository context, not from a parameter.
    */
   protected void openCreateDialog(final Set targets, final RefName sourceBranch, final RepositoryId3 remote, final RepositoryLink repositoryLink, final ActionContext context, final PullRequestOperationCallback callback) {
      BitBucketServerCreatePullRequestDialog createPullRequestDialog = new BitBucketServerCreatePullRequestDialog(targets, sourceBranch, remote, this.repositoryContext.getViewFactory(), context);
      createPullRequestDialog.open(new CreatePullRequestTask2(this, createPullRequestDialog, callback, sourceBranch));
   }

   /**
    * Both overrides narrow the generic remote and info types by casting. Other types throw
    * ClassCastException.
    */
   @Override
   protected void pushTargets(final Set targets, final RefName sourceBranch, final RemoteIdentity remote, final RepositorySelection repositoryInfo, final ActionContext context, final PullRequestOperationCallback callback) {
      this.openCreateDialog(targets, sourceBranch, (RepositoryId3)remote, (RepositoryLink)repositoryInfo, context, callback);
   }

   @Override
   protected Set collectTargets(final RepositoryContext4 context, final BranchContext branchContext, final RemoteIdentity remote, final ActionContext actionContext) throws IOException, ProcessException {
      // The superclass's remote must be a RepositoryId3; any other type throws ClassCastException
      // before a request is made.
      return this.loadPullRequests(context, branchContext, (RepositoryId3)remote, actionContext);
   }
}
