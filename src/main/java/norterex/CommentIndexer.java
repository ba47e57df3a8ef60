/*
 * For each diff line reported during patch parsing, moves the entry that positionIndex holds for
 * the line's new index into idIndex, under the line's diff position. The entry is then removed, so
 * it is moved only once.
 */
package norterex;

class CommentIndexer implements PatchLineListener {
  final UserIndex idIndex;
  final UserIndex positionIndex;
  final BitbucketPullRequestClient api;

  CommentIndexer(BitbucketPullRequestClient pullRequestClient, UserIndex commentsById, UserIndex commentsByPosition) {
    this.api = pullRequestClient;
    this.idIndex = commentsById;
    this.positionIndex = commentsByPosition;
  }

  @Override
  public void onDiffLine(FilePath path, int oldIndex, int newIndex, int position, String line) {
    this.idIndex.put(Integer.valueOf(position), this.positionIndex.get(Integer.valueOf(newIndex)));
    this.positionIndex.remove(Integer.valueOf(newIndex));
  }
}
