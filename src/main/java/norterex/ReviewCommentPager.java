/*
 * Converts pull-request review comments into file-and-line entries and appends them to a list the
 * caller owns. A comment is kept only if it has a position and the pull request number parsed from
 * its pull_request_url is a key in the given map. Each kept entry records that pull request, its
 * source head commit and the position as its line.
 */
package norterex;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

class ReviewCommentPager extends ResponseHandler {
    final Map pullRequests;
    final List results;
    final GithubRepositoryApi owner;

    ReviewCommentPager(GithubRepositoryApi outer, Map m, List r) {
        this.owner = outer;
        this.pullRequests = m;
        this.results = r;
    }

    @Override
    public void handle(JSONObject commentObject)
            throws IOException {
        long timestamp = RestApiClient.getRequiredValue(commentObject, "id", Long.class);
        Long upToDatePosition = RestApiClient.getValue(commentObject, "position", Long.class);
        if (upToDatePosition == null) {
            // Comments without a position are skipped.
            return;
        }
        String url = RestApiClient.getRequiredValue(commentObject, "pull_request_url", String.class);
        int slash = url.lastIndexOf("/");
        if (slash < 0) {
            throw new IOException("Invalid pull request URL '" + url + "'.");
        }
        long pullRequestNumber;
        try {
            // Example: a pull_request_url ending in /pulls/7 gives 7. Integer.parseInt rejects a
            // non-numeric tail or a value outside the int range, which becomes an IOException.
            pullRequestNumber = Integer.parseInt(url.substring(slash + 1));
        } catch (NumberFormatException e) {
            throw new IOException("Invalid pull request URL '" + url + "'.");
        }
        // The long is boxed to a Long for the lookup, which matches the Long keys that
        // fetchReviewComments puts in the map; keys of another numeric type would never match.
        PullRequestInfo pr = (PullRequestInfo) pullRequests.get(pullRequestNumber);
        if (pr == null) {
            // Not one of the requested pull requests.
            return;
        }
        int line = upToDatePosition.intValue();
        String filePath = RestApiClient.getRequiredValue(commentObject, "path", String.class);
        String message = RestApiClient.getRequiredValue(commentObject, "body", String.class);
        Date updatedDate = owner.parseDate(
                RestApiClient.getRequiredValue(commentObject, "updated_at", String.class));
        String author = RestApiClient.getRequiredValue(commentObject, "user/login", String.class);
        PullRequestEntry entry = new PullRequestEntry(
                owner.repository, timestamp, ((RepositoryWrapper) pr.getSourceAnchor().getCommit()).peekRepository(),
                updatedDate, author, line, FilePath.parse(filePath), message, pr);
        results.add(entry);
    }
}
