/*
 * Brings a pull request into the local repository: the source and target commits are fetched from
 * whichever configured remote matches each anchor's location, unless they are already present. A
 * two-parent commit is then written over them and the pull request's local ref is pointed at it.
 * `processTarget` runs this as a review operation, then reports the root as changed and both
 * remotes to the visitor.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FetchPullRequestOperation extends AbstractReviewOperation
{
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hosting");

  private final @NotNull PullRequest pullRequest;

  /**
   * Throws `ProcessException` when a missing commit has no matching remote or is still absent
   * after the fetch. Both fetches write into the pull request's ref, which the final ref update
   * then overwrites. The method returns the source SHA, not the id of the new commit.
   */
  public static @NotNull RevisionId fetchCommits(@NotNull PullRequest pr, @NotNull LocalRepository repo, @NotNull OperationReporter listener, @NotNull Flags flags, @NotNull CancelToken cancelToken)
    throws ProcessException
  {
    OutputListener output = listener.getStatus();

    LocalRepository2 repoRef = repo.getValidRepository();
    RepositoryConfig2 cfg = RepositoryConfig2.load(repoRef, repo.getPathProvider());
    RefName target = PullRequestRecord.toRef(pr);
    RemoteRepositoryRef source = pr.getSourceAnchor();
    RevisionId sourceSHA = pr.getSourceAnchor().getCommit().getRepository();
    if (!repoRef.hasCommit(sourceSHA))
    {
      RemoteName remoteEntry = findRemoteEntry(source, cfg);
      if (remoteEntry == null)
      {
        throw new ProcessException("Could not determine remote entry for pull request anchor " + source + " from " + pr.getNumber() + ".");
      }

      CgRefSpec refSpec = CgRefSpec.of(
        source.getRef().getFullName(),
        target.getFullName(),
        true
      );

      repo.createRemoteFetchCommand().fetchRefs(remoteEntry, Collections.singletonList(refSpec), false, false, output, flags);

      if (!repoRef.hasCommit(sourceSHA))
      {
        throw new ProcessException("Source commit '" + ShaShortener.shorten(sourceSHA) + "' could not be fetched.");
      }
    }

    RemoteRepositoryRef targetAnchor = pr.getTargetAnchor();
    RevisionId targetSHA = targetAnchor.getCommit().getRepository();
    if (!repoRef.hasCommit(targetSHA))
    {
      RemoteName remoteEntry = findRemoteEntry(targetAnchor, cfg);
      if (remoteEntry == null)
      {
        throw new ProcessException("Could not determine remote entry for pull request anchor " + pr.getTargetAnchor() + " from " + pr.getNumber() + ".");
      }

      CgRefSpec refSpec = CgRefSpec.of(
        targetAnchor.getRef().getFullName(),
        target.getFullName(),
        true
      );

      repo.createRemoteFetchCommand().fetchRefs(remoteEntry, Collections.singletonList(refSpec), false, false, output, flags);

      if (!repoRef.hasCommit(targetSHA))
      {
        throw new ProcessException("Target commit '" + ShaShortener.shorten(targetSHA) + "' could not be fetched.");
      }
    }

    CommitSummary sourceInfo = repoRef.getCommit(sourceSHA);
    List<RevisionId> parents = new ArrayList<RevisionId>();
    parents.add(targetSHA);
    parents.add(sourceSHA);

    PersonInfo author = sourceInfo.getAuthor();
    PersonInfo committer = sourceInfo.getCommitter();
    // The new commit reuses the source commit's tree, author and committer, with the target as
    // first parent and the source as second; for pull request 7 titled "Fix" the message is "Pull
    // Request #7: Fix".
    RevisionId id = LocalRepository2.commit(sourceInfo.getTreeId(), parents, author, committer, "Pull Request #" + pr.getNumber() + ": " + pr.getTitle(), repoRef);

    repo.createRefUpdateCommand().updateRef(target, id, null, output);
    return sourceSHA;
  }

  public FetchPullRequestOperation(@NotNull BranchContext context, @NotNull PullRequest pullRequest, @NotNull CommentListener callback, @NotNull ActionContext services)
  {
    super(context, pullRequest.getTargetAnchor().getRemote(), callback, services);
    this.pullRequest = pullRequest;
  }

  @Override
  protected void processTarget(@NotNull BranchContext context, @NotNull RemoteIdentity remote, @NotNull LocalRepository repo, @NotNull OperationReporter listener, @NotNull ExecutionContext workQueue, @NotNull EntryConsumer visitor, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext services)
    throws ProcessException
  {
    fetchCommits(pullRequest, repo, listener, flags, cancelToken);
    workQueue.onChange(new FileEntryImpl(context, FilePath.ROOT), Detail.DEFAULT, true);
    visitor.accept(remote);
    visitor.accept(pullRequest.getSourceAnchor().getRemote());
  }

  /**
   * Returns the first remote whose URL is at the same location as the anchor, or null so the
   * caller throws. Each path must have at least two segments: a one-segment path is empty after
   * the first `getParent`, so it is logged and that remote skipped.
   */
  private static @Nullable RemoteName findRemoteEntry(@NotNull RemoteRepositoryRef anchor, @NotNull RepositoryConfig2 cfg)
  {
    for (RemoteEntry3 remote : cfg.getRemotes())
    {
      RemoteUrl remoteUrl = remote.getUrl();
      RemoteUrl anchorUrl = anchor.getUrl();
      if (!RemoteList.isSameLocation(remoteUrl, anchorUrl))
      {
        continue;
      }

      FilePath path = remoteUrl.toPathNode();
      FilePath pivot = anchorUrl.toPathNode();
      if (path.isEmpty() || pivot.isEmpty())
      {
        LOG.warn("Invalid provider path at " + remoteUrl + "," + anchorUrl);
        continue;
      }

      path = path.getParent();
      pivot = pivot.getParent();
      if (path.isEmpty() || pivot.isEmpty())
      {
        LOG.warn("Invalid provider path at " + remoteUrl + "," + anchorUrl);
        continue;
      }

      // After two `getParent` calls each path has lost its last two segments. The result keeps the
      // remote's scheme, user, host and shortened path, joined with the relativized anchor part.
      path = path.getParent();
      pivot = pivot.getParent();

      path = FilePath.join(path, anchorUrl.toPathNode().relativize(pivot));
      return new RemoteName(RemoteUrl.create(remoteUrl.getScheme(), remoteUrl.getUser(), remoteUrl.getHost(), path.toPath()).toString());
    }

    return null;
  }
}
