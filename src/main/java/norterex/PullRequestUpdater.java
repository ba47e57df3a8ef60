/*
 * Brings a local repository up to date with a pull request anchor's branch on one remote. It
 * either pulls into the current branch or moves matching local branches.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class PullRequestUpdater implements SubmoduleAction
{
  final @NotNull RemoteRepositoryRef anchor;
  final @NotNull RemoteEntry3 remoteEntry;
  final @NotNull ActionContext taskMonitor;
  final @NotNull OutputListener progress;
  final StoredPullRequestOperation owner;

  PullRequestUpdater(StoredPullRequestOperation owner, @NotNull RemoteRepositoryRef anchor, @NotNull RemoteEntry3 remoteEntry, @NotNull ActionContext taskMonitor, @NotNull OutputListener progress)
  {
    this.owner = owner;
    this.anchor = anchor;
    this.remoteEntry = remoteEntry;
    this.taskMonitor = taskMonitor;
    this.progress = progress;
  }

  /**
   * If the current branch tracks the anchor's remote branch, the ref is fetched and a pull runs on
   * it. Otherwise only local branches that track that remote branch and point at the same commit
   * as it get moved to the fetched commit. A branch at abc with its upstream at abc moves; one
   * with its own commits stays. The method returns false on both paths.
   */
  @Override
  public boolean execute(@NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken)
    throws ProcessException
  {
    RefName ref = anchor.getRef();
    RefName remoteRef = RefName.remote(remoteEntry.getName(), ref.getBranchName());

    LocalRepository2 repo = repository.getValidRepository();
    RefName branch = repo.getCurrentBranch();
    RefName tracking;
    if (branch != null)
    {
      tracking = RepositoryConfig2.getUpstream(branch, repository);
      if (tracking != null && tracking.isRemoteBranch() && tracking.equals(remoteRef))
      {
        PullOperation pull = PullOperation.create(remoteEntry, repository, null, false, owner.repositoryState);
        repository.createRemoteFetchCommand().fetchRef(remoteEntry, ref, reporter.getStatus(), flags);
        pull.execute(repository, reporter, taskMonitor, cancelToken);
        return false;
      }
    }

    // Branches are matched before fetching, while the remote-tracking ref still has its old value;
    // after the fetch that comparison would no longer find them.
    List<RefName> branchesToMove = new ArrayList<RefName>();
    List<RefName> local = GitBranchListing.localBranches(repo);

    for (RefName localBranch : local)
    {
      tracking = RepositoryConfig2.getUpstream(localBranch, repository);
      if (tracking != null && ObjectUtil.equal(tracking, remoteRef))
      {
        if (ObjectUtil.equal(repo.resolveRevision(localBranch), repo.resolveRevision(tracking)))
        {
          branchesToMove.add(localBranch);
        }
      }
    }

    repository.createRemoteFetchCommand().fetchRef(remoteEntry, ref, reporter.getStatus(), flags);
    RevisionId sha = repo.requireCommit(remoteRef);
    for (RefName t : branchesToMove)
    {
      repository.createRefUpdateCommand().updateRef(t, sha, null, progress);
    }

    return false;
  }
}
