/*
 * Posts a single comment when the patch parser reaches the line just after the commenter's target
 * line in the commenter's file. If a pull request is given, it posts a review comment; otherwise
 * it posts a commit comment on the commenter's revision. The shared one-element flag tells the
 * caller whether anything was posted.
 */
package norterex;

class CommentPositionListener implements PatchLineListener {
  final PullRequestCommenter owner;
  final boolean[] added;
  final PullRequestInfo pullRequest;
  final GithubRepositoryApi pullRequestApi;

  CommentPositionListener(PullRequestCommenter owner, boolean[] commented, PullRequestInfo prInfo, GithubRepositoryApi api) {
    this.owner = owner;
    this.added = commented;
    this.pullRequest = prInfo;
    this.pullRequestApi = api;
  }

  @Override
  public void onDiffLine(FilePath path, int index, int oldLineNumber, int newLineNumber, String content) {
    if(!this.added[0] && newLineNumber == this.owner.lineNumber + 1 && ObjectUtil.equal(this.owner.path, path)) {
      if(this.pullRequest != null) {
        // The patch position goes in as the location; no line number is sent.
        this.pullRequestApi.addReviewComment(this.pullRequest, this.owner.path, Integer.valueOf(index), this.owner.commentBody);
      } else {
        this.pullRequestApi.createCommitComment(this.owner.pullRequest, this.owner.path, Integer.valueOf(index), (Integer)null, this.owner.commentBody);
      }

      PullRequestOperation.commandKey.info("Comment added at patch position " + index);
      this.added[0] = true;
    }

  }
}
