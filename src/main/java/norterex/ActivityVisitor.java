/*
 * Receives activity entries one at a time while a pull request's activity feed is paged. It keeps
 * only newly added comments that have no diff anchor. Each one goes to the service's recursive
 * comment parser, so the comment and its replies land in the shared results list.
 */
package norterex;

import java.util.List;

import org.json.simple.JSONObject;
import java.io.IOException;

class ActivityVisitor extends ResponseHandler
{
	final int pageSize;
	final BitBucketServerPullRequest pullRequest;
	final RevisionId commit;
	final List results;

	final PullRequestService service;

	ActivityVisitor(final PullRequestService service_, final int pageSize_, final BitBucketServerPullRequest pr,
		final RevisionId targetCommit, final List list) {
		super();

		this.service = service_;
		this.pageSize = pageSize_;
		this.pullRequest = pr;
		this.commit = targetCommit;
		this.results = list;
	}

	@Override
	public int getPageLimit()
	{
		return this.pageSize;
	}

	@Override
	public void handle(final JSONObject item) throws IOException
	{
		final String commentAction = Strings.normalize((String) RestApiClient.getValue(item, "commentAction", String.class));
		final String action = Strings.normalize((String) RestApiClient.getValue(item, "action", String.class));

		// Both values must match after Strings.normalize; any other activity entry is ignored
		// without error.
		if (("added".equals(commentAction)) && ("commented".equals(action))) {
			final JSONObject comment = RestApiClient.getValue(item, "comment", JSONObject.class);
			if (comment == null) {
				return;
			}
			// A diff or commentAnchor key marks the comment as inline, so the whole thread,
			// replies included, is dropped here.
			if ((RestApiClient.getValue(item, "diff", JSONObject.class) != null) || (RestApiClient.getValue(item, "commentAnchor", JSONObject.class) != null)) {
				// skip comments anchored to a diff
				return;
			}

			final ItemCreator creator = new ActivityCommentFactory(this);

			this.service.parseComments(comment, this.pullRequest, creator, null);
		}
	}
}
