/*
 * Sorts each comment JSON object from a paged comment listing into one of three places. Replies go
 * to rawComments, top-level comments with a code link are indexed by that URL, and other top-level
 * comments are dispatched through the client to CommentCollectorCallback, which adds events to
 * comments and commentsById. The page limit given at construction is reported to the listing.
 */
package norterex;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;

class CommentCollector extends ResponseHandler {
  final int page;
  final Set rawComments;
  final CommitInfo pullRequest;
  final RevisionId requestContext;
  final List comments;
  final Map commentsById;
  final UserIndex commentsByCodeUrl;
  final BitbucketPullRequestClient api;

  CommentCollector(BitbucketPullRequestClient pullRequestClient, int limit, Set rawComments, CommitInfo pullRequest, RevisionId requestContext, List comments, Map commentById, UserIndex commentsByCodeUrl) {
    this.api = pullRequestClient;
    this.page = limit;
    this.rawComments = rawComments;
    this.pullRequest = pullRequest;
    this.requestContext = requestContext;
    this.comments = comments;
    this.commentsById = commentById;
    this.commentsByCodeUrl = commentsByCodeUrl;
  }

  @Override
  public int getPageLimit() {
    return this.page;
  }

  @Override
  public void handle(JSONObject comment) throws IOException {
    String codeUrl = RestApiClient.getValue(comment, "links/code/href", String.class);
    Long parentId = RestApiClient.getValue(comment, "parent/id", Long.class);
    // A reply is expected to carry no code link; one that does is only logged and is still kept as
    // raw.
    if (parentId != null) {
      if (codeUrl != null) {
        Long id = RestApiClient.getValue(comment, "id", Long.class);
        BitbucketPullRequestClient.LOG.warn("For comment #" + id + " parent ID is #" + parentId + " and codeUrl should be null but is '" + codeUrl + "'.");
      }
      this.rawComments.add(comment);
    } else if (codeUrl == null) {
      // A top-level comment without a code link must not be inline; an inline one without links
      // fails the listing with an IOException.
      JSONObject file = RestApiClient.getValue(comment, "inline", JSONObject.class);
      if (file != null)
        throw new IOException("Missing 'links' for comment #" + RestApiClient.getValue(comment, "id", Long.class));
      this.api.dispatchComment(comment, this.pullRequest, new CommentCollectorCallback(this), null);
    } else {
      this.commentsByCodeUrl.put(codeUrl, comment);
    }
  }
}
