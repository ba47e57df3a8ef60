/*
 * Adds an inline pull-request comment at one line of a file in a commit, run as a BitBucketRequest
 * on a repository context. The constructor only captures the target and text. runOn asks
 * commentService for the review item that owns the commit and hands body, path and line to
 * PullRequestService against that item's review request. A commit with no owning pull request
 * fails with a ProcessException and nothing is posted.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommentWriter extends BitBucketRequest
{
  public CommentWriter(@NotNull RevisionId lCommitId, FilePath lPath, @NotNull String comment, int sourceLine, BitBucketServerRepository commentService, RepositoryContext4 repositoryContext)
  {
    super(repositoryContext);
    commitId = lCommitId;
    body = comment;
    filePath = lPath;
    lineNumber = sourceLine;
    this.commentService = commentService;
  }

  @Override
  protected void runOn(@NotNull RepositoryFileMapper mapper, @NotNull PullRequestService pullRequests, @NotNull LocalRepository localRepository, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext context, @NotNull EntryConsumer entryConsumer, @NotNull Flags flags, @NotNull CancelToken cancellation, @NotNull ActionContext actionContext) throws ProcessException
  {
    // The lookup uses the commit stored at construction, not any of runOn's arguments.
    ReviewItem item = commentService.findPullRequestFor(commitId);
    if (item == null) {
      throw new ProcessException("Can't add comment to normal commit.",
                                 "You have to fetch a pull request first, select the resulting merge commit and add comments there.");
    }

    pullRequests.addInlineComment(body, filePath, lineNumber, item.getReviewRequest());
  }

  private final RevisionId commitId;
  private final String body;
  private final FilePath filePath;
  private final int lineNumber;
  private final BitBucketServerRepository commentService;
}
