/*
 * Page handler that turns each pull request JSON item into a CommitInfo through the client's
 * parsePullRequest and appends it to a caller-owned list. It reports its page limit to the pager,
 * and on reset passes the list collected so far to the optional callback.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.json.simple.JSONObject;

class PullRequestCollector extends ResponseHandler {
	final BitbucketPullRequestClient client;
	final int limit;
	final List pullRequests;
	final RepositoryListCallback callback;

	PullRequestCollector(BitbucketPullRequestClient client, int pageLimit, List pullRequests, RepositoryListCallback callback) {
		super();
		this.client = client;
		limit = pageLimit;
		this.pullRequests = pullRequests;
		this.callback = callback;
	}

	@Override
	public int getPageLimit() {
		return limit;
	}

	@Override
	public void handle(JSONObject data) throws IOException {
		CommitInfo pullRequest = client.parsePullRequest(data);
		if (pullRequest != null) pullRequests.add(pullRequest);
	}

	@Override
	public void reset() {
		if (callback != null) callback.onRepositoriesLoaded(pullRequests);
	}
}
