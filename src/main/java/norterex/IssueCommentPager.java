/*
 * Converts the issue comments of one pull request into ReviewEntry objects and appends them to a
 * list the caller owns. Paging has no practical cap, because the page limit is Integer.MAX_VALUE.
 * Each comment's issue number is parsed from the last segment of issue_url; comments for any other
 * number are logged and skipped, and matching ones are tied to the pull request's source head
 * commit.
 */
package norterex;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONObject;

class IssueCommentPager extends ResponseHandler {
    final PullRequestInfo pullRequest;
    final List results;
    final GithubRepositoryApi owner;

    IssueCommentPager(GithubRepositoryApi outer, PullRequestInfo pullRequestInfo, List r) {
        this.owner = outer;
        this.pullRequest = pullRequestInfo;
        this.results = r;
    }

    @Override
    public int getPageLimit() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void handle(JSONObject commentObject)
            throws IOException {
        long timestamp = RestApiClient.getRequiredValue(commentObject, "id", Long.class);
        String url = RestApiClient.getRequiredValue(commentObject, "issue_url", String.class);
        // Example: an issue_url ending in /issues/42 gives 42. A URL with no slash, or whose tail
        // is non-numeric or outside the int range, fails with an IOException.
        int slash = url.lastIndexOf("/");
        if (slash < 0) {
            throw new IOException("Invalid pull request URL '" + url + "'.");
        }
        long number;
        try {
            number = Integer.parseInt(url.substring(slash + 1));
        } catch (NumberFormatException e) {
            throw new IOException("Invalid pull request URL '" + url + "'.");
        }
        if (number != pullRequest.getPullRequestNumber()) {
            GithubRepositoryApi.LOG.warn("Unexpected issue comment " + timestamp + " received for issue #" + number
                    + " instead of pull request #" + pullRequest.getPullRequestNumber());
            return;
        }
        String message = RestApiClient.getRequiredValue(commentObject, "body", String.class);
        Date updatedDate = owner.parseDate(
                RestApiClient.getRequiredValue(commentObject, "updated_at", String.class));
        String author = RestApiClient.getRequiredValue(commentObject, "user/login", String.class);
        // The source anchor's commit is cast to RepositoryWrapper, the type parsePullRequest puts
        // there.
        TimedEntry entry = new ReviewEntry(
                owner.repository, timestamp, ((RepositoryWrapper) pullRequest.getSourceAnchor().getCommit()).peekRepository(),
                updatedDate, author, message);
        results.add(entry);
    }
}
