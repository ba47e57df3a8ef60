/*
 * Merges a pull request locally. It resolves the remote ref matching the request's target anchor,
 * creates a branch named pulls/ plus the request number at that ref, checks it out, and merges the
 * fetched head commit into it, passing the pull request title to the merge. It refuses to run if
 * that branch already exists, and afterwards notifies the context that the file changed.
 */
package norterex;

import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MergePullRequestAction extends SingleKeyOperation {

  @NotNull private final PullRequest pullRequest;

  public MergePullRequestAction(@NotNull PullRequest pullRequest,
                                @NotNull BranchContext repository) {

    super(repository);

    this.pullRequest = pullRequest;
  }

  @Override
  @Nullable
  protected ActionHandler process(@NotNull RepositoryFile file, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken)
    throws ProcessException {

    {
      LocalRepository2 repo = repository.getValidRepository();
      RepositoryConfig2 config = RepositoryConfig2.load(repo, repository.getPathProvider());
      RefName ref = RemoteRepositoryRef.findMatchingRef(pullRequest.getTargetAnchor(), config);
      // Without a matching remote ref there is no commit to branch from, so the action stops
      // before changing the repository.
      if (ref == null) {
        throw new ProcessException("Could not determine remote ref for pull request anchor " + pullRequest.getTargetAnchor() + " from " + pullRequest.getNumber() + ".");
      }

      final RefName localBranchRef = RefName.branch("pulls/" + pullRequest.getNumber());
      final Ref existing = repo.findRef(localBranchRef);
      // An existing branch is never overwritten; the user has to remove it first.
      if (existing != null) {
        throw new ProcessException("Local branch '" + localBranchRef.getShortName() + "' already exists.", "To merge the Pull Request, get rid of the local branch (at least temporarily).");
      }

      // Commits are fetched only after both checks pass.
      RevisionId headCommit = FetchPullRequestOperation.fetchCommits(pullRequest, repository, reporter, flags, cancelToken);
      OutputListener monitor = reporter.getStatus();

      // Create the local branch at the target, check it out and merge the fetched head into it.
      repository.createRefUpdateCommand().updateRef(localBranchRef, repo.requireCommit(ref), null, monitor);
      repository.createCheckoutCommand().checkout(localBranchRef, null, false, false, monitor, flags);
      repository.createMergeCommand().merge(new ObjectIdAdapter(headCommit), true, false, true, false, pullRequest.getTitle(), monitor);
    }

    context.onChange(file, Detail.DEFAULT, true);

    // No follow-up handler is returned.
    return null;
  }
}
