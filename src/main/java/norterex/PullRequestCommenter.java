/*
 * Posts a comment on one line of a file in a commit. It uses a pull request review comment when
 * the commit is a known pull request merge commit, and a commit comment otherwise. executeAction
 * diffs the commit against its first parent and feeds the patch to a CommentPositionListener,
 * which posts at the matching patch position. If nothing matches and no pull request applies, it
 * falls back to a line-number commit comment. resolvePullRequest checks the cache, the merge
 * shape, the source commit and the open state before returning a pull request.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class PullRequestCommenter extends GitHubAction {
  /**
   * The commit that is commented on; CommentPositionListener reads it together with path,
   * lineNumber and commentBody.
   */
  final RevisionId pullRequest;
  /**
   * The listener matches new-file line lineNumber + 1, and the fallback comment also sends
   * lineNumber + 1.
   */
  final int lineNumber;
  final FilePath path;
  final String commentBody;
  /**
   * Used only to confirm that the pull request has already been fetched.
   */
  private final GitHubPullRequestManager cache;

  public PullRequestCommenter(GitHubPullRequestManager cache, RepositoryContext4 serviceFactory, RevisionId pullRequest, int lineNumber, FilePath path, String commentBody) {
    super(serviceFactory);
    this.cache = cache;
    this.pullRequest = pullRequest;
    this.lineNumber = lineNumber;
    this.path = path;
    this.commentBody = commentBody;
  }

  protected void executeAction(@NotNull RepositoryFileMapper fileMapper, @NotNull GithubRepositoryApi repositoryApi, @NotNull LocalRepository localRepository, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext environment, @NotNull EntryConsumer commitSink, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) throws IOException, ProcessException {
    if(fileMapper == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if(repositoryApi == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if(localRepository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if(progressReporter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if(environment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if(commitSink == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    if(flags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    }
    if(cancelToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    }
    if(actionContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
    }

    LocalRepository2 commitGraph = localRepository.getValidRepository();
    DiffCommand diffService = localRepository.createDiffCommand();
    List parentHashes = commitGraph.getCommit(this.pullRequest).getParents();
    // A commit without parents is diffed against null.
    byte[] patch = diffService.diffBytes(this.pullRequest, parentHashes.size() > 0?(RevisionId) parentHashes.get(0):null);
    // A one-element array so the listener can set it and this method can read it after parsing.
    final boolean[] commented = new boolean[]{false};
    final PullRequestInfo prInfo = this.resolvePullRequest(this.pullRequest, repositoryApi, localRepository);
    PatchParser patchParser = new PatchParser(new CommentPositionListener(this, commented, prInfo, repositoryApi));
    patchParser.parse(new ByteArrayInputStream(patch));
    // Review comments need a patch position, so with a pull request an unmatched line is an error
    // rather than a fallback.
    if(!commented[0]) {
      if(prInfo != null) {
        throw new ProcessException("Can't add pull request comment at selected location.", "Pull request comments can only be added for modified lines.");
      }

      commandKey.warn("No patch position found for " + this.lineNumber + ", adding at the line number instead.");
      // No patch position is given, only the line number.
      repositoryApi.createCommitComment(this.pullRequest, this.path, (Integer)null, Integer.valueOf(this.lineNumber + 1), this.commentBody);
    }

  }

  /**
   * Returns null when the commit is not a known pull request commit; the caller then posts commit
   * comments.
   */
  private PullRequestInfo resolvePullRequest(RevisionId commit, GithubRepositoryApi api, LocalRepository repository) throws IOException, ProcessException {
    RequestRecord requestRecord = (RequestRecord)AbstractPullRequestManager.collectPullsById(repository).get(commit);
    if(requestRecord == null) {
      return null;
    } else {
      // The pull request number is taken from the record's getCreatedAt value.
      long prId = requestRecord.getCreatedAt();
      if(GitHubPullRequestManager.findById(this.cache, prId) == null) {
        throw new ProcessException("Pull request not (yet) fetched from repository.", "Try to refresh the GitHub data.");
      } else {
        List parentHashes = repository.getValidRepository().getCommit(commit).getParents();
        // The commit must have exactly two parents; the second is then compared with the pull
        // request's source commit.
        if(parentHashes.size() != 2) {
          throw new ProcessException("Local pull request commit is invalid.", "The local commit is no merge commit. Re-fetch the pull request and try again.");
        } else {
          PullRequestInfo prInfo = api.fetchPullRequest(prId);
          if(prInfo == null) {
            throw new ProcessException("Pull request #" + prId + " could not be read.");
          } else if(!ObjectUtil.equal(parentHashes.get(1), ((RepositoryWrapper)prInfo.getSourceAnchor().getCommit()).peekRepository())) {
            throw new ProcessException("Pull request refers to a different commit.", "This might mean that the pull request has been updated in the meanwhile. Re-fetch it and try again.");
          } else if(!prInfo.isOpen()) {
            throw new ProcessException("Pull request is already closed.");
          } else {
            return prInfo;
          }
        }
      }
    }
  }
}
