/*
 * Collects the pull requests of a paged response: each object is parsed by the service and
 * appended to a list the caller owns, and reset hands that list to the callback.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.json.simple.JSONObject;

/**
 * Page handler that turns each pull request object into an entry of the shared result list.
 */
class PullRequestPageHandler extends ResponseHandler
{
	final int pageSize;
	/**
	 * Shared with the caller and never cleared here, so entries from all pages build up.
	 */
	final List results;
	final ListCallback callback;

	final PullRequestService service;

	PullRequestPageHandler(final PullRequestService service, final int pageSize_,
		final List list, final ListCallback onLoaded) {
		super();

		this.service = service;
		this.pageSize = pageSize_;
		this.results = list;
		this.callback = onLoaded;
	}

	@Override
	public int getPageLimit()
	{
		return this.pageSize;
	}

	@Override
	public void handle(final JSONObject revision) throws IOException
	{
		final BitBucketServerPullRequest pullRequest = this.service.parsePullRequest(revision);
		// Objects the service can't parse are skipped, so the list can be shorter than the pages.
		if (pullRequest == null) {
			return;
		}

		this.results.add(pullRequest);
	}

	/**
	 * On reset the callback receives the whole shared list, including items from earlier pages,
	 * not just the latest page.
	 */
	@Override
	public void reset() {
		if (this.callback != null) {
			this.callback.onLoaded(this.results);
		}
	}
}
