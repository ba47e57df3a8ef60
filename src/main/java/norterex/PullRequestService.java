/*
 * Sends REST requests for one project and repository and parses the replies into pull request,
 * repository and comment models. Every request path is prefixed with projects/ and this service's
 * repository path. withRepository makes a sibling service that shares the same client and points
 * at another repository. Pull request operations (list, create, decline, merge) and comment
 * operations (add, inline add, update, delete, list from activities or from the diff) build
 * json-simple bodies and send them through the private get, post, put, delete and paginate
 * helpers. Comment threads are walked recursively by parseComments. It hands item construction to
 * an ItemCreator, so each caller decides where items are stored.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class PullRequestService
{
	/**
	 * Used only to log line comments that fetchCommentsForDiff skips for lack of a line mapping.
	 */
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.stash");

	private final RepositoryId3 repository;
	private final ServerApiClient client;

	/**
	 * Builds a RepositoryLink from a repository JSON node. The clone URL is chosen by protocol,
	 * the identity comes from slug and project key, and the parent identity comes from the
	 * optional origin node. The parent is null when origin is absent. Throws IOException when no
	 * clone URL fits the protocol.
	 */
	public static RepositoryLink parseRefs(final JSONObject root, final TransportProtocol strategy) throws IOException
	{
		if (strategy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		final RemoteUrl url = PullRequestService.parseCloneUrl(root, strategy);
		final RepositoryId3 repository = PullRequestService.parseRepository(root);

		final JSONObject parentEntry = (JSONObject)RestApiClient.getValue(root, "origin", JSONObject.class);
		final RepositoryId3 parent = (parentEntry != null) ? PullRequestService.parseRepository(parentEntry) : null;

		return new RepositoryLink(repository, repository.getName(), url, parent);
	}

	/**
	 * Both arguments are required and the service holds no other state, so withRepository can
	 * cheaply create a new instance per call.
	 */
	public PullRequestService(final RepositoryId3 repository_, final ServerApiClient client_) {
		super();

		if (repository_ == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (client_ == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		this.repository = repository_;
		this.client = client_;
	}

	public RepositoryId3 getRepository()
	{
		final RepositoryId3 $result = this.repository;
		if ($result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return $result;
	}

	/**
	 * The comment's getStart value is the comment id in the path, and its getEnd value is sent as
	 * the version. The request goes to the pull request's target repository, which may differ from
	 * this service's repository.
	 */
	public void updateComment(final NestedEntry comment, final String value)
	{
		if (comment == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (value == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		final JSONObject req = new JSONObject();
		req.put("version", Long.valueOf(comment.getEnd()));
		req.put("text", value);

		// Only comments that also implement SettingsProvider carry their pull request, which
		// supplies the target repository and raw id. Anything else raises ConfigurationException
		// before any request is sent.
		if (!(comment instanceof SettingsProvider)) {
			throw new ConfigurationException();
		}

		final BitBucketServerPullRequest pr = ((SettingsProvider)comment).getSettings();
		this.withRepository((RepositoryId3)pr.getTargetAnchor().getRemote()).put(
			"pull-requests/" + pr.getRawId() + "/comments/" + comment.getStart(), JSONObject.class, req);
	}

	/**
	 * With no request body, the version travels as a query parameter. For pull request 7 and a
	 * comment with getStart 12 and getEnd 3, the path is pull-requests/7/comments/12?version=3.
	 */
	public void deleteComment(final NestedEntry comment)
	{
		if (comment == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (!(comment instanceof SettingsProvider)) {
			throw new ConfigurationException();
		}

		final BitBucketServerPullRequest pr = ((SettingsProvider)comment).getSettings();
		this.withRepository((RepositoryId3)pr.getTargetAnchor().getRemote()).delete(
			"pull-requests/" + pr.getRawId() + "/comments/" + comment.getStart() + "?version=" + comment.getEnd());
	}

	/**
	 * Posts a reply: the parent's getStart value becomes parent.id in the body, so the new comment
	 * joins that thread on the pull request's target repository.
	 */
	@SneakyThrows
	public void addComment(final NestedEntry parent, final String value)
	{
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (value == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		final JSONObject series = new JSONObject();
		series.put("id", Long.valueOf(parent.getStart()));

		final JSONObject req = new JSONObject();
		req.put("text", value);
		req.put("parent", series);

		// The same SettingsProvider rule as updateComment: without it there is no pull request to
		// address.
		if (!(parent instanceof SettingsProvider)) {
			throw new ConfigurationException();
		}

		final BitBucketServerPullRequest pr = ((SettingsProvider)parent).getSettings();
		this.withRepository((RepositoryId3)pr.getTargetAnchor().getRemote()).post(
			"pull-requests/" + pr.getRawId() + "/comments", JSONObject.class, req);
	}

	/**
	 * If path or line is null, a plain pull request comment is posted. Otherwise the file's diff
	 * is fetched and the comment is anchored to the matching diff line. ProcessException is thrown
	 * if no line matches.
	 */
	@SneakyThrows
	public void addInlineComment(final String value, final FilePath path, final Integer line, final BitBucketServerPullRequest pr)
	{
		if (value == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (pr == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		boolean found = false;
		final PullRequestService client = this.withRepository((RepositoryId3)pr.getTargetAnchor().getRemote());

		final JSONObject req = new JSONObject();
		req.put("text", value);

		if ((path != null) && (line != null)) {
			final int lineIndex = line.intValue() + 1;

			final JSONObject diff = new JSONObject();
			req.put("anchor", diff);

			diff.put("path", path.toPath());

			// Fetched through the target-repository service so the path prefix matches the pull
			// request's repository; existing comments are left out of this diff.
			final JSONObject root = (JSONObject)client.get(
				"pull-requests/" + pr.getRawId() + "/diff/" + path.toPath() + "?withComments=false", JSONObject.class);
			final JSONArray diffs = RestApiClient.getRequiredValue(root, "diffs", JSONArray.class);
			diffLoop:
			for (final Object diffObject : diffs) {
				final JSONObject diffEntry = (JSONObject)diffObject;
				final JSONObject source = RestApiClient.getRequiredValue(diffEntry, "source", JSONObject.class);
				final String sourceParent = RestApiClient.getRequiredValue(source, "parent", String.class);
				final String sourceName = RestApiClient.getRequiredValue(source, "name", String.class);

				// srcPath is overwritten for every diff entry visited, so the value left in the
				// anchor is the one from the entry where the match was found.
				diff.put("srcPath", FilePath.of(sourceParent + "/" + sourceName).toPath());

				final JSONArray hunks = RestApiClient.getRequiredValue(diffEntry, "hunks", JSONArray.class);
				for (final Object hunkObject : hunks) {
					final JSONObject hunk = (JSONObject)hunkObject;

					final JSONArray segments = RestApiClient.getRequiredValue(hunk, "segments", JSONArray.class);
					for (final Object segmentObject : segments) {
						final JSONObject segment = (JSONObject)segmentObject;
						final String sourceType = RestApiClient.getRequiredValue(segment, "type", String.class);
						// The type is compared case-insensitively here, while lineType below sends
						// the server's original spelling.
						final boolean isModifiedLine = "added".equals(sourceType.toLowerCase());

						final JSONArray lines = RestApiClient.getRequiredValue(segment, "lines", JSONArray.class);
						for (final Object lineObject : lines) {
							final JSONObject anchorLine = (JSONObject)lineObject;
							final int fromLine = RestApiClient.getRequiredValue(anchorLine, "source", Long.class).intValue();
							final int toLine = RestApiClient.getRequiredValue(anchorLine, "destination", Long.class).intValue();
							if (toLine == lineIndex) {
								diff.put("line", isModifiedLine ? toLine : fromLine);
								diff.put("lineType", sourceType);
								diff.put("fileType", isModifiedLine ? "TO" : "FROM");

								found = true;
								// The labelled break leaves all four loops at the first match, so
								// later entries cannot overwrite the anchor.
								break diffLoop;
							}
						}
					}
				}
			}

			// Also reached when the diff has no entries, hunks or lines at all.
			if (!found) {
				throw new ProcessException("Can't add pull request comment at the specified position.", "Pull request comments can only be added at modified lines.");
			}
		}

		// Always posted through the target-repository service; without a path and line the body
		// holds only text.
		client.post("pull-requests/" + pr.getRawId() + "/comments", JSONObject.class, req);
	}

	/**
	 * Returns a new service on the same client and leaves this one unchanged. Used to send
	 * requests to a pull request's target repository or to the target given to createPullRequest.
	 */
	public PullRequestService withRepository(final RepositoryId3 repository) {
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return new PullRequestService(repository, this.client);
	}

	/**
	 * An empty subpath addresses the repository resource itself; the clone URL is then chosen by
	 * the client's configured protocol.
	 */
	public RepositoryLink fetchRepository() throws IOException
	{
		final JSONObject root = (JSONObject)this.get("", JSONObject.class);
		return PullRequestService.parseRefs(root, this.client.getProtocol());
	}

	/**
	 * PullRequestPageHandler fills result page by page. A PageLimitException ends paging early,
	 * and the items gathered so far are returned with the flag set to true instead of false.
	 */
	public RemoteListing listPullRequests(final int pageSize, final ListCallback callback) throws IOException {
		final List<BitBucketServerPullRequest> result = new ArrayList<BitBucketServerPullRequest>();

		try {
			this.paginate("pull-requests", new PullRequestPageHandler(this, pageSize, result, callback));
		}
		catch (PageLimitException ignored) {
			return new RemoteListing(result, true);
		}

		return new RemoteListing(result, false);
	}

	/**
	 * The source ref always names this service's repository, while the request is posted to
	 * targetRepository. A 500 response while reviewers were given becomes a ProcessIOException
	 * with a reviewer hint; every other ResponseCodeException is rethrown unchanged.
	 */
	@SneakyThrows
	public void createPullRequest(final RepositoryId3 targetRepository, final RefName targetBranch, final RefName sourceBranch, final String title, final String description, final List reviewers) throws IOException
	{
		if (targetRepository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (targetBranch == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (sourceBranch == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (title == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		// {
		//   "title": "New feature",
		//   "description": "...",
		//   "state": "OPEN",
		//   "open": true,
		//   "closed": false,
		//	 "fromRef":{
		//     "id":"refs/heads/...",
		//     "repository":{
		//       "slug":"...",
		//       "name":null,
		//       "project":{
		//         "key":"..."
		//       }
		//     }
		//   },
		//   "toRef":{
		//     "id":"refs/heads/...",
		//     "repository":{
		//       "slug":"...",
		//       "name":null,
		//       "project":{
		//         "key":"..."
		//       }
		//     }
		//   },
		//   "reviewers":[
		//     { "user": { "name":"..." }}
		//   ]
		// }

		final JSONObject fromProject = new JSONObject();
		fromProject.put("key", this.repository.getProject());

		final JSONObject fromRepository = new JSONObject();
		fromRepository.put("slug", this.repository.getName());
		fromRepository.put("name", null);
		fromRepository.put("project", fromProject);

		final JSONObject fromRef = new JSONObject();
		fromRef.put("id", sourceBranch.getFullName());
		fromRef.put("repository", fromRepository);

		final JSONObject toProject = new JSONObject();
		toProject.put("key", targetRepository.getProject());

		final JSONObject toRepository = new JSONObject();
		toRepository.put("slug", targetRepository.getName());
		toRepository.put("name", null);
		toRepository.put("project", toProject);

		final JSONObject toRef = new JSONObject();
		toRef.put("id", targetBranch.getFullName());
		toRef.put("repository", toRepository);

		final JSONObject root = new JSONObject();
		root.put("title", title);
		// A null description is left out of the body rather than sent as null.
		if ((description != null)) {
			root.put("description", description);
		}
		root.put("state", "OPEN");
		root.put("open", Boolean.TRUE);
		root.put("closed", Boolean.FALSE);
		root.put("fromRef", fromRef);
		root.put("toRef", toRef);

		// reviewers is dereferenced here, so it must not be null. Each element is cast to String
		// and wrapped as user.name. The key is omitted when the list is empty.
		if (reviewers.size() > 0) {
			final JSONArray array = new JSONArray();
			for (Object reviewer_ : reviewers) {
				String name = (String) reviewer_;

				final JSONObject revieverName = new JSONObject();
				revieverName.put("name", name);

				final JSONObject uname = new JSONObject();
				uname.put("user", revieverName);
				array.add(uname);
			}
			root.put("reviewers", array);
		}

		try {
			// Routed through a service for targetRepository so the projects/ prefix names the
			// target, not the source.
			this.withRepository(targetRepository).post("pull-requests/", JSONObject.class, root);
		} catch (ResponseCodeException e) {
			// The reviewer hint is given only when reviewers were sent, since only then can they
			// be the cause.
			if (e.getResponseCode() == 500 && reviewers.size() > 0) {
				throw new ProcessIOException(e.getMessage(), "This may have been caused by trying to assign to invalid reviewers.");
			} else {
				throw e;
			}
		}
	}

	/**
	 * The pull request's getParentId value is used as the version, sent both in the body and as
	 * the version query parameter. The call goes to the pull request's target repository.
	 */
	@SneakyThrows
	public void declinePullRequest(final BitBucketServerPullRequest pr)
	{
		final JSONObject root = new JSONObject();
		root.put("version", Long.valueOf(pr.getParentId()));

		this.withRepository((RepositoryId3)pr.getTargetAnchor().getRemote()).post(
			"pull-requests/" + pr.getRawId() + "/decline?version=" + pr.getParentId(),
			JSONObject.class, root);
	}

	/**
	 * Same request shape as declinePullRequest, on the merge endpoint.
	 */
	@SneakyThrows
	public void mergePullRequest(final BitBucketServerPullRequest pr)
	{
		final JSONObject root = new JSONObject();
		root.put("version", Long.valueOf(pr.getParentId()));

		this.withRepository((RepositoryId3)pr.getTargetAnchor().getRemote()).post(
			"pull-requests/" + pr.getRawId() + "/merge?version=" + pr.getParentId(),
			JSONObject.class, root);
	}

	/**
	 * Pages through the comment activity feed with an ActivityVisitor, which appends top-level,
	 * non-anchored comment threads to result. As in listPullRequests, a PageLimitException returns
	 * the items so far with the flag set to true.
	 */
	public RemoteListing listActivities(final BitBucketServerPullRequest pr, final RevisionId commit, final int pageSize) throws IOException {
		if (pr == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (commit == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		final List<NestedEntry> result = new ArrayList<NestedEntry>();

		try {
			this.paginate("pull-requests/" + pr.getRawId() + "/activities?fromType=COMMENTS", new ActivityVisitor(this, pageSize, pr, commit, result));
		}
		catch (PageLimitException ignored) {
			return new RemoteListing(result, true);
		}

		return new RemoteListing(result, false);
	}

	/**
	 * Fetches the whole pull request diff with its comments in one request. For each file it maps
	 * comment ids to the destination lines they sit on, then turns each mapped line comment and
	 * its replies into items through ListItemCreator.
	 */
	public List fetchCommentsForDiff(final BitBucketServerPullRequest pr, final RevisionId commit) throws IOException {
		if (pr == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (commit == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		final List result = new ArrayList();

		final JSONObject root = (JSONObject)this.get("pull-requests/" + pr.getRawId() + "/diff?srcPath&withComments", JSONObject.class);
		final JSONArray diffs = RestApiClient.getRequiredValue(root, "diffs", JSONArray.class);
		for (Iterator j = diffs.iterator(); j.hasNext();) {
			final JSONObject diff = (JSONObject)j.next();
			final JSONObject destination = RestApiClient.getRequiredValue(diff, "destination", JSONObject.class);
			final String parent = RestApiClient.getRequiredValue(destination, "parent", String.class);
			final String name = RestApiClient.getRequiredValue(destination, "name", String.class);

			// The path is built from the destination side, so items refer to the file's new
			// location.
			final FilePath path = FilePath.of(parent + "/" + name);

			final JSONArray hunks = RestApiClient.getRequiredValue(diff, "hunks", JSONArray.class);

			// comment id -> destination line
			final Map lineMapping = new HashMap();
			for (Iterator j1 = hunks.iterator(); j1.hasNext();) {
				final JSONObject hunk = (JSONObject)j1.next();

				final JSONArray segments = RestApiClient.getRequiredValue(hunk, "segments", JSONArray.class);
				for (Iterator k1 = segments.iterator(); k1.hasNext();) {
					final JSONObject segment = (JSONObject)k1.next();

					final JSONArray lines = RestApiClient.getRequiredValue(segment, "lines", JSONArray.class);
					for (Iterator l1 = lines.iterator(); l1.hasNext();) {
						final JSONObject line = (JSONObject)l1.next();

						// A comment id listed on several lines keeps the last destination seen,
						// since HashMap.put overwrites.
						final int destinationLine = RestApiClient.getRequiredValue(line, "destination", Long.class).intValue();

						final JSONArray commentIds = (JSONArray)RestApiClient.getValue(line, "commentIds", JSONArray.class);
						if (commentIds != null) {
							for (Iterator m = commentIds.iterator(); m.hasNext();) {
								final Long commentId = (Long)m.next();
								lineMapping.put(commentId, Integer.valueOf(destinationLine));
							}
						}
					}
				}
			}

			final JSONArray comments = RestApiClient.getValue(diff, "lineComments", JSONArray.class);
			if (comments != null) {
				for (Iterator k = comments.iterator(); k.hasNext();) {
					final JSONObject comment = (JSONObject)k.next();

					final long commentId = RestApiClient.getRequiredValue(comment, "id", Long.class).longValue();
					// The id is boxed as Long to match the Long keys put into lineMapping; a
					// comment without a mapped line is logged and skipped.
					final Integer mappedLine = (Integer)lineMapping.get(Long.valueOf(commentId));
					if (mappedLine == null) {
						LOG.debug("Skipping comment '" + commentId + "' -- no position mapping.");
						continue;
					}

					// A new creator is made per top-level comment because the mapped line differs;
					// its replies share that line and path.
					final ItemCreator creator = new ListItemCreator(this, commit, mappedLine.intValue(), path, pr, result);
					parseComments(comment, pr, creator, null);
				}
			}
		}

		return result;
	}

	/**
	 * Builds the pull request model from a JSON entry. Source and target each get a repository
	 * identity, branch, clone URL and head commit. ConfigurationException is thrown when the
	 * target repository differs from this service's repository, so a service must be scoped to the
	 * repository whose pull requests it parses.
	 */
	BitBucketServerPullRequest parsePullRequest(final JSONObject root) throws IOException {
		final long id = RestApiClient.getRequiredValue(root, "id", Long.class).longValue();
		final long version = RestApiClient.getRequiredValue(root, "version", Long.class).longValue();

		final JSONObject sourceRef = RestApiClient.getRequiredValue(root, "fromRef", JSONObject.class);
		final JSONObject sourceRepositoryJson = RestApiClient.getRequiredValue(sourceRef, "repository", JSONObject.class);
		final RepositoryId3 sourceRepository = PullRequestService.parseRepository(sourceRepositoryJson);

		final RefName sourceBranch = RefName.of(RestApiClient.getRequiredValue(sourceRef, "id", String.class));

		final RemoteUrl sourceUrl = parseCloneUrl(sourceRepositoryJson, this.client.getProtocol());

		// Prefer "latestChangeset", fall back to "latestCommit"
		String sourceRaw = RestApiClient.getValue(sourceRef, "latestChangeset", String.class);
		// latestCommit is required only when latestChangeset is missing; the target ref below
		// follows the same rule.
		if (sourceRaw == null) {
			sourceRaw = RestApiClient.getRequiredValue(sourceRef, "latestCommit", String.class);
		}
		final RevisionId sourceCommit = Shas.parse(sourceRaw);

		final Date timestamp = new Date(RestApiClient.getRequiredValue(root, "createdDate", Long.class).longValue());

		final JSONObject targetRef = RestApiClient.getRequiredValue(root, "toRef", JSONObject.class);
		final JSONObject targetRepositoryJson = RestApiClient.getRequiredValue(targetRef, "repository", JSONObject.class);
		final RepositoryId3 targetRepository = PullRequestService.parseRepository(targetRepositoryJson);

		final RefName targetBranch = RefName.of(RestApiClient.getRequiredValue(targetRef, "id", String.class));

		String targetRaw = RestApiClient.getValue(targetRef, "latestChangeset", String.class);
		if (targetRaw == null) {
			targetRaw = RestApiClient.getRequiredValue(targetRef, "latestCommit", String.class);
		}
		final RevisionId targetCommit = Shas.parse(targetRaw);

		final RemoteUrl targetUrl = parseCloneUrl(targetRepositoryJson, this.client.getProtocol());

		final String subject = RestApiClient.getRequiredValue(root, "title", String.class);
		final String message = RestApiClient.getValue(root, "description", String.class);
		final String author = RestApiClient.getRequiredValue(root, "author/user/slug", String.class);

		// Checked after all fields are read, so a malformed entry fails in getRequiredValue before
		// this check.
		if (!targetRepository.equals(this.repository)) {
			throw new ConfigurationException(targetRepository + " " + this.repository);
		}

		final RemoteRepositoryRef source = new RemoteRepositoryRef(sourceRepository, sourceUrl, sourceBranch, new RepositoryWrapper(sourceCommit));
		final RemoteRepositoryRef target = new RemoteRepositoryRef(targetRepository, targetUrl, targetBranch, new RepositoryWrapper(targetCommit));

		return new BitBucketServerPullRequest(id, version, target, source, timestamp, author, subject, message);
	}

	/**
	 * Each private helper joins this service's repository path with the given subpath under
	 * projects/, so callers pass paths relative to the repository.
	 */
	private Object get(final String path_, final Class cls) {
		if (path_ == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return this.client.get("projects/" + FilePath.join(this.repository.getPath(), path_).getPath(), cls);
    }

	private Object post(final String path_, final Class type, final JSONObject request) throws IOException {
		if (path_ == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (type == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (request == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		return this.client.post("projects/" + FilePath.join(this.repository.getPath(), path_).getPath(), type, request);
	}

	private Object put(final String path_, final Class type, final JSONObject request) {
		if (path_ == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (type == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (request == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		return this.client.put("projects/" + FilePath.join(this.repository.getPath(), path_).getPath(), type, request);
	}

	private void delete(final String path_) {
		if (path_ == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.client.delete("projects/" + FilePath.join(this.repository.getPath(), path_).getPath());
	}

	/**
	 * The client's fetchAllPages runs the paging with the given handler. A PageLimitException can
	 * come out of here, and listPullRequests and listActivities catch it.
	 */
	private void paginate(final String path_, final ResponseHandler result) throws IOException {
		if (path_ == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (result == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.client.fetchAllPages("projects/" + FilePath.join(this.repository.getPath(), path_).getPath(), result);
	}

	/*
	 * Recursively parse comments and replies
	 */
	@SneakyThrows
	void parseComments(final JSONObject root, final BitBucketServerPullRequest pr, final ItemCreator creator, final SettingsProvider parent) {
		// parent is null for a top-level comment. Children listed under comments are parsed depth
		// first with the item just created as their parent, so a parent item always exists before
		// its replies.
		if (root == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (pr == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (creator == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		final long id = RestApiClient.getRequiredValue(root, "id", Long.class).longValue();
		final long version = RestApiClient.getRequiredValue(root, "version", Long.class).longValue();
		final String text = RestApiClient.getRequiredValue(root, "text", String.class);

		// updatedDate, not createdDate, supplies the timestamp, so an edited comment carries the
		// time of its last change.
		final Date timestamp = new Date(RestApiClient.getRequiredValue(root, "updatedDate", Long.class).longValue());

		final String author = RestApiClient.getRequiredValue(root, "author/slug", String.class);

		// The commit handed to the creator comes from the pull request's source head through
		// RepositoryWrapper.peekRepository. Creators may use it or substitute their own.
		final SettingsProvider item = creator.create(this.repository, id, version, ((RepositoryWrapper)pr.getSourceAnchor().getCommit()).peekRepository(), timestamp, author, text, parent);

		final JSONArray comments = RestApiClient.getValue(root, "comments", JSONArray.class);
		if (comments != null) {
			for (Iterator j = comments.iterator(); j.hasNext();) {
				final JSONObject child = (JSONObject)j.next();
				parseComments(child, pr, creator, item);
			}
		}
	}

	/**
	 * For HTTPS the top-level cloneUrl is tried first. Failing that, the first links/clone entry
	 * whose name fits is used. An entry fits HTTPS if named http or https, and fits SSH only if
	 * named ssh. A missing links/clone or no fitting entry raises IOException.
	 */
	private static RemoteUrl parseCloneUrl(final JSONObject root, final TransportProtocol strategy) throws IOException
	{
		if (strategy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		RemoteUrl url = null;

		if (strategy == TransportProtocol.HTTPS) {
			final String fallback = RestApiClient.getValue(root, "cloneUrl", String.class);
			if (fallback != null) {
				url = RemoteUrl.parse(fallback);
			}
		}

		if (url == null) {
			final JSONArray choices = (JSONArray)RestApiClient.getValue(root, "links/clone", JSONArray.class);
			if (choices == null) {
				throw new IOException("Can't clone using '" + strategy + "'-protocol.");
			}

			for (final Iterator i = choices.iterator(); i.hasNext();) {
				final JSONObject choice = (JSONObject)i.next();
				final String protocol = RestApiClient.getRequiredValue(choice, "name", String.class);
				final String href = RestApiClient.getRequiredValue(choice, "href", String.class);

				// With SSH and entries http then ssh, the http entry is passed over and the ssh
				// href is taken.
				if ((strategy == TransportProtocol.HTTPS) && (("http".equals(protocol)) || ("https".equals(protocol)))) {
					url = RemoteUrl.parse(href);
					break;
				}
				else if ((strategy == TransportProtocol.SSH) && ("ssh".equals(protocol))) {
					url = RemoteUrl.parse(href);
					break;
				}
			}
		}

		if (url == null) {
			// The message names the repository parsed from the same node, which itself needs slug
			// and project key.
			throw new IOException("Clone URL not found for repository '" + parseRepository(root) + "'");
		}

		final RemoteUrl $result = url;
		if ($result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return $result;
	}

	/**
	 * A repository is identified by its project key plus its slug; both keys are required and read
	 * through getRequiredValue.
	 */
	private static RepositoryId3 parseRepository(final JSONObject node)
	{
		final String name = RestApiClient.getRequiredValue(node, "slug", String.class);

		final JSONObject project = RestApiClient.getRequiredValue(node, "project", JSONObject.class);
		final String key = RestApiClient.getRequiredValue(project, "key", String.class);

		final RepositoryId3 $result = new RepositoryId3(key, name);
		if ($result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return $result;
	}
}
