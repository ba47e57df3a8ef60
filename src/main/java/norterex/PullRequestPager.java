/*
 * Passes each pull-request JSON item through the repository's parsePullRequest, keeps the non-null
 * results in a shared list under the configured page limit, and hands that list to an optional
 * callback on reset.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.json.simple.JSONObject;

class PullRequestPager extends ResponseHandler {
    final int limit;
    final List results;
    final PullRequestsCallback callback;
    final GithubRepositoryApi owner;

    PullRequestPager(GithubRepositoryApi outer, int pageLimit, List r, PullRequestsCallback c) {
        this.owner = outer;
        this.limit = pageLimit;
        this.results = r;
        this.callback = c;
    }

    @Override
    public int getPageLimit() {
        return limit;
    }

    @Override
    public void handle(JSONObject pullRequestObject)
            throws IOException {
        PullRequestInfo pullRequest = owner.parsePullRequest(pullRequestObject);
        if (pullRequest == null) {
            return;
        }
        results.add(pullRequest);
    }

    @Override
    public void reset() {
        if (callback != null) {
            callback.onPullRequestsLoaded(results);
        }
    }
}
