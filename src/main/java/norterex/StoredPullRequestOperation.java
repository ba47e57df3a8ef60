/*
 * Runs a stored pull request's target step in a fixed order. First the subclass's prepare hook
 * runs, then the source and target remotes are reported to the consumer and the pull request's
 * local ref is deleted. Last, branches are updated through SubmoduleUpdater with a
 * PullRequestUpdater built from the target anchor. The record given at construction supplies both
 * the pull request and the comment handed to AbstractReviewOperation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base for operations on a locally stored pull request: prepare, reset its ref, then update
 * branches tracking the target.
 */
public abstract class StoredPullRequestOperation<T extends PullRequestRecord> extends AbstractReviewOperation
{
  private final @NotNull T pullRequests;
  private final @NotNull RepositoryContext4 repositoryProvider;
  private final @NotNull RepositoryState4 services;
  /**
   * Holds the repository provider's workspace, read once at construction; unlike the other fields
   * it is package-visible.
   */
  final @NotNull StashOptionsOwner repositoryState;

  protected abstract void prepare(@NotNull T pullRequest, @NotNull RepositoryContext4 services, @NotNull BranchContext context, @NotNull ActionContext ctx)
    throws ProcessException;

  protected StoredPullRequestOperation(@NotNull T pullRequests, @NotNull BranchContext context, @NotNull CommentListener callback, @NotNull RepositoryContext4 repositoryProvider, @NotNull RepositoryState4 services, @NotNull ActionContext ctx)
  {
    super(context, pullRequests.getComment(), callback, ctx);
    this.pullRequests = pullRequests;
    this.repositoryProvider = repositoryProvider;
    this.services = services;
    repositoryState = repositoryProvider.getWorkspace();
  }

  @Override
  protected void processTarget(@NotNull BranchContext context, @NotNull RemoteIdentity remote, @NotNull LocalRepository repo, @NotNull OperationReporter listener, @NotNull ExecutionContext work, @NotNull EntryConsumer consumer, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext services)
    throws ProcessException
  {
    PullRequest candidate = pullRequests.getPullRequest();
    RemoteRepositoryRef anchor = pullRequests.getPullRequest().getTargetAnchor();

    // Runs before any ref change; throwing here leaves the repository unchanged.
    prepare(pullRequests, repositoryProvider, context, services);

    // The consumer receives the source anchor's remote and then the target anchor's remote, before
    // any ref is touched.
    consumer.accept(candidate.getSourceAnchor().getRemote());

    consumer.accept(anchor.getRemote());

    OutputListener output = listener.getStatus();

    RefName pullRef = PullRequestRecord.toRef(candidate);
    // Removes the pull request ref: it is updated to no target value.
    repo.createRefUpdateCommand().deleteRef(pullRef, output);

    // The configuration is read after the ref deletion, so the ref is gone even when the method
    // returns early below.
    RepositoryConfig2 config = RepositoryConfig2.load(repo.getValidRepository(), repo.getPathProvider());
    RemoteEntry3 targetRemote = RemoteRepositoryRef.findMatchingRemote(candidate.getTargetAnchor(), config);
    // Without a configured remote matching the target anchor, no branch is updated.
    if (targetRemote == null)
    {
      return;
    }

    // Here this.services is the RepositoryState4 field, while the parameter services, the
    // ActionContext, goes to PullRequestUpdater just as it went to prepare above.
    SubmoduleUpdater.updateWithHandler(new PullRequestUpdater(this, anchor, targetRemote, services, output), repo, this.services, listener, work, flags, cancelToken);
  }
}
