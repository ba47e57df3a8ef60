/*
 * Talks to Bitbucket's REST API for one repository at a time. It turns repository and pull request
 * JSON into model objects, lists, opens, declines and merges pull requests, and creates, edits,
 * replies to and deletes their comments. Every request goes through the shared RestClient with a
 * path of the form repositories/<repository path>/<resource> and an explicit API version: 1 when
 * writing or deleting comments, 2 for the other calls. Calls about a given pull request switch to
 * a client bound to its target repository through forRepository, which reuses the same connection.
 * Inline comment positions are matched against the pull request's downloaded diff by PatchParser
 * with listener objects, and getComments assembles top-level, inline and reply comments into
 * sorted lists.
 */
package norterex;

import static norterex.FilePath.resolve;
import static norterex.RestApiClient.createJsonPair;
import static norterex.RestApiClient.getRequiredValue;
import static norterex.RestApiClient.getValue;
import static norterex.Preconditions.checkNotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BitbucketPullRequestClient {
	/**
	 * Parses timestamps that end in a numeric offset such as +00:00 (the XXX pattern); parseDate
	 * strips fractional seconds first because this pattern has no field for them.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
	static final Logger2 LOG = LoggerFactory.getLogger("norterex.bitbucket");

	/**
	 * Repository that every relative resource path is resolved against; it is fixed per instance,
	 * so retargeting goes through forRepository.
	 */
	private final RepositoryId repository;
	private final RestClient connection;

	@SneakyThrows
	public static RemoteRepository2 parseRepositoryData(JSONObject data, @NotNull TransportProtocol preferredProtocol, @NotNull String user,
			int apiVersion) {
		final String owner;
		if (apiVersion == 1)
			owner = getRequiredValue(data, "owner", String.class);
		else
			owner = getRequiredValue(data, "owner/username", String.class);
		final String scmType = getRequiredValue(data, "scm", String.class);
		final String ownerRepository = getRequiredValue(data, "name", String.class).replace(' ', '-');
		final String url;
		if (ObjectUtil.equal(scmType, "hg")) {
			if (preferredProtocol == TransportProtocol.SSH)
				url = "ssh://hg@bitbucket.org/" + owner + "/" + ownerRepository;
			else
				url = "https://" + user + "@bitbucket.org/" + owner + "/" + ownerRepository;
		} else if (ObjectUtil.equal(scmType, "git")) {
			if (preferredProtocol == TransportProtocol.SSH)
				url = "git@bitbucket.org:" + owner + "/" + ownerRepository;
			else
				url = "https://" + user + "@bitbucket.org/" + owner + "/" + ownerRepository;
		} else
			throw new IOException("Unsupported scm type for:\n" + data.toJSONString());

		// The id is parsed separately from the same JSON, so it keeps the name as given rather
		// than the hyphenated form used in the URL.
		final RepositoryId id = parseRepository(data, apiVersion);

		RepositoryId parentId;
		// A missing parent object leaves parentId null; when present it is parsed with the same
		// API version as the repository itself.
		final JSONObject parent = getValue(data, "parent", JSONObject.class);
		if (parent != null)
			parentId = parseRepository(parent, apiVersion);
		else
			parentId = null;
		return new RemoteRepository2(id, owner, RemoteUrl.parse(url), parentId);
	}

	/**
	 * Both arguments are required; the asserts check this only when assertions are enabled.
	 */
	public BitbucketPullRequestClient(@NotNull RepositoryId repository, @NotNull RestClient connection) {
		assert repository != null;
		assert connection != null;

		this.repository = repository;
		this.connection = connection;
	}

	@NotNull
	public RepositoryId getRepository() {
		return repository;
	}

	/**
	 * Edits a comment through API 1 on the pull request's target repository, addressed by pull
	 * request id and event id. Only a DetailedEvent carries the pull request, so any other event
	 * type throws ConfigurationException and no request is sent.
	 */
	public void editComment(@NotNull HistoryEvent event, @NotNull String text) {
		assert event != null;
		assert text != null;

		final JSONObject request = new JSONObject();
		request.put("content", text);

		if (event instanceof DetailedEvent) {
			final CommitInfo pullRequest = ((DetailedEvent) event).getDetails();
			final CommitInfo remotePullRequest = pullRequest;
			// The target anchor's remote is cast to RepositoryId, so a remote of another type
			// fails with ClassCastException.
			forRepository((RepositoryId) remotePullRequest.getTargetAnchor().getRemote()).putResource(
					"pullrequests/" + pullRequest.getId() + "/comments/" + event.getId(),
					JSONObject.class,
					request,
					1);
		} else {
			throw new ConfigurationException();
		}
	}

	/**
	 * Deletes a comment at the same pull request and comment path as editComment, through the
	 * connection's delete call with API 1; other event types throw ConfigurationException.
	 */
	public void deleteComment(@NotNull HistoryEvent event) {
		assert event != null;

		if (event instanceof DetailedEvent) {
			final CommitInfo pullRequest = ((DetailedEvent) event).getDetails();
			final CommitInfo remotePullRequest = pullRequest;
			forRepository((RepositoryId) remotePullRequest.getTargetAnchor().getRemote()).requestResource(
					"pullrequests/" + pullRequest.getId() + "/comments/" + event.getId(),
					1);
		} else {
			throw new ConfigurationException();
		}
	}

	/**
	 * Posts a comment on the pull request in its target repository. Both path and line are needed
	 * for an inline comment; if either is null a general comment is posted with content only.
	 */
	@SneakyThrows
	public void createComment(@NotNull String text, @Nullable FilePath path, @Nullable final Integer line, @NotNull CommitInfo pullRequest) {
		assert text != null;
		assert pullRequest != null;

		final BitbucketPullRequestClient pull = forRepository((RepositoryId) pullRequest.getTargetAnchor().getRemote());

		// Try to find the position of the queried line in the pull request's diff
		final int[] position = new int[]{-1};
		if (path != null && line != null) {
			final int oneBasedLine = line + 1;
			final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			// The diff is read from the same target repository that the comment is posted
			// through.
			connection.download(
					connection.getV2Url() + "repositories/" + resolve(pull.repository.toPath(), "pullrequests/" + pullRequest.getId() + "/diff").getPath(),
					byteStream);
			final InputStream inputStream = new ByteArrayInputStream(byteStream.toByteArray());
			// PatchParser reports each diff line to LinePositionMatcher, which stores the target
			// line number in position[0] when both file and line match.
			new PatchParser(new LinePositionMatcher(this, path, oneBasedLine, position)).parse(inputStream);
			// A line outside the diff's hunks cannot carry an inline comment, so this fails
			// instead of falling back to a general comment.
			if (position[0] == -1)
				throw new ProcessIOException("Can't create comment at specified position.",
						"The pull request patch does not span this line -- are you trying to comment on an unmodified line?");
		}

		final JSONObject request = new JSONObject();
		request.put("content", text);
		// position[0] is only set when path and line were both given and matched, so line_to holds
		// the one-based target line.
		if (path != null && position[0] != -1) {
			request.put("filename", path.getPath());
			request.put("line_to", position[0]);
		}

		pull.postResource("pullrequests/" + pullRequest.getId() + "/comments", JSONObject.class, request, 1);
	}

	/**
	 * Posts a reply through API 1 on the same comments endpoint as createComment, linked by
	 * parent_id to the event's id; like editComment it accepts only a DetailedEvent.
	 */
	@SneakyThrows
	public void replyToComment(@NotNull HistoryEvent event, @NotNull String text) {
		assert event != null;
		assert text != null;

		final JSONObject request = new JSONObject();
		request.put("content", text);
		request.put("parent_id", event.getId());

		final JSONObject parentEvent = new JSONObject();
		parentEvent.put("id", event.getId());

		if (event instanceof DetailedEvent) {
			final CommitInfo pullRequest = ((DetailedEvent) event).getDetails();
			final CommitInfo remotePullRequest = pullRequest;
			forRepository((RepositoryId) remotePullRequest.getTargetAnchor().getRemote()).postResource(
					"pullrequests/" + pullRequest.getId() + "/comments",
					JSONObject.class,
					request,
					1);
		} else {
			throw new ConfigurationException();
		}
	}

	/**
	 * Returns a new client for another repository sharing this connection; this instance is left
	 * unchanged.
	 */
	public BitbucketPullRequestClient forRepository(@NotNull RepositoryId repository) {
		assert repository != null;

		return new BitbucketPullRequestClient(repository, connection);
	}

	@NotNull
	public RemoteRepository2 fetchRepositoryInfo() throws IOException {
		final JSONObject data = (JSONObject) fetchResource("", JSONObject.class, 2);
		return parseRepositoryData(data, connection.getHttpClient(), connection.getAccountName(), 2);
	}

	/**
	 * Pages through the repository's pull requests; reaching the page limit raises
	 * PageLimitException, which is caught so the pull requests collected so far are returned with
	 * truncated set.
	 */
	public RemoteListing listPullRequests(int pageLimit, @Nullable RepositoryListCallback callback) {
		final List pullRequests = new ArrayList();
		boolean truncated = false;
		try {
			pageResource("pullrequests", new PullRequestCollector(this, pageLimit, pullRequests, callback));
		} catch (PageLimitException e) {
			truncated = true;
		}
		return new RemoteListing(pullRequests, truncated);
	}

	/**
	 * Opens a pull request from sourceBranch in this client's repository to targetBranch in
	 * target, posted through API 2 on target. description is optional; reviewers must not be null
	 * because its size is read, must hold username strings, and is only sent when non-empty.
	 */
	public void createPullRequest(
			@NotNull RepositoryId target,
			@NotNull RefName targetBranch,
			@NotNull RefName sourceBranch,
			@NotNull String title,
			@Nullable String description,
			List reviewers) throws IOException {
		assert target != null;
		assert targetBranch != null;
		assert sourceBranch != null;
		assert title != null;

		final JSONObject source = new JSONObject();
		source.put("branch", createJsonPair("name", sourceBranch.getBranchName()));
		// Source and destination repositories are both identified by their repository path under
		// the full_name key.
		source.put("repository", createJsonPair("full_name", repository.toPath().getPath()));

		final JSONObject dest = new JSONObject();
		dest.put("branch", createJsonPair("name", targetBranch.getBranchName()));
		dest.put("repository", createJsonPair("full_name", target.toPath().getPath()));

		final JSONObject data = new JSONObject();
		data.put("title", title);
		if (description != null) {
			data.put("description", description);
		}
		data.put("source", source);
		data.put("destination", dest);
		if (reviewers.size() > 0) {
			final JSONArray jsonReviewers = new JSONArray();
			for (Iterator iterator = reviewers.iterator(); iterator.hasNext();) {
				final String reviewer = (String) iterator.next();
				final JSONObject reviewerObj = new JSONObject();
				reviewerObj.put("username", reviewer);

				jsonReviewers.add(reviewerObj);
			}
			data.put("reviewers", jsonReviewers);
		}

		forRepository(target).postResource("pullrequests/", JSONObject.class, data, 2);
	}


	@SneakyThrows
	public void declinePullRequest(
			@NotNull CommitInfo pullRequest,
			@Nullable String message) {
		assert pullRequest != null;

		final JSONObject request = new JSONObject();
		if (message != null)
			request.put("message", message);

		forRepository((RepositoryId) pullRequest.getTargetAnchor().getRemote()).postResource(
				"pullrequests/" + pullRequest.getId() + "/decline",
				JSONObject.class,
				request,
				2);
	}

	@SneakyThrows
	public void mergePullRequest(
			@NotNull CommitInfo pullRequest,
			@NotNull String message) {
		assert pullRequest != null;
		assert message != null;

		final JSONObject request = new JSONObject();
		request.put("message", message);

		forRepository((RepositoryId) pullRequest.getTargetAnchor().getRemote()).postResource(
				"pullrequests/" + pullRequest.getId() + "/merge",
				JSONObject.class,
				request,
				2);
	}

	/**
	 * Collects a pull request's comments in three stages: paging all comments into the collector's
	 * lists and maps, placing inline comments on target lines file by file, then attaching replies
	 * to their parents. commentsById is handed to every stage's listener. Both result lists are
	 * sorted with EventComparator, and truncated reports that the page limit stopped paging.
	 */
	public WalkStep getComments(@NotNull CommitInfo pullRequest, @NotNull RevisionId commitId, int pageLimit) throws IOException {
		assert pullRequest != null;
		assert commitId != null;

		final List comments = new ArrayList();
		final List inlineComments = new ArrayList();
		final Map commentsById = new HashMap();
		final UserIndex commentsByFile = UserIndex.create();
		final Set pendingComments = new HashSet();

		boolean truncated = false;
		try {
			pageResource(
					"pullrequests/" + pullRequest.getId() + "/comments",
					new CommentCollector(this, pageLimit, pendingComments, pullRequest, commitId, comments, commentsById, commentsByFile));
		} catch (PageLimitException e) {
			truncated = true;
		}

		// commentsByFile groups inline comment JSON by file, so each file's positions are indexed
		// separately.
		for (Iterator iterator = commentsByFile.keys().iterator(); iterator.hasNext();) {
			final String file = (String) iterator.next();
			final UserIndex positionIndex = UserIndex.create();
			final UserIndex reversePositionIndex = UserIndex.create();

			for (Iterator commentIt = commentsByFile.get(file).iterator(); commentIt.hasNext();) {
				final JSONObject comment = (JSONObject) commentIt.next();

				final JSONObject jsonInline = getRequiredValue(comment, "inline", JSONObject.class);
				final Long commentId = getValue(jsonInline, "id", Long.class);
				final Long from = getValue(jsonInline, "from", Long.class);
				final Long to = getValue(jsonInline, "to", Long.class);
				// A to position goes straight into reversePositionIndex keyed by that line; a
				// comment with only a from position is held in positionIndex for the diff pass,
				// and one with neither is rejected.
				if (to != null)
					reversePositionIndex.put(Integer.valueOf((int) to.longValue()), comment);
				else
				if (from != null)
					positionIndex.put(Integer.valueOf((int) from.longValue()), comment);
				else
					throw new IOException("Inline comment #" + commentId + " has neither from- nor to-position set.");
			}

			// The diff is downloaded only when some comment in this file has no to position;
			// CommentIndexer receives both indexes while the patch is parsed.
			if (positionIndex.size() > 0) {
				final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				connection.download(
						connection.getV2Url() + "repositories/" + resolve(repository.toPath(), "pullrequests/" + pullRequest.getId() + "/diff").getPath(),
						byteStream);
				final InputStream inputStream = new ByteArrayInputStream(byteStream.toByteArray());
				new PatchParser(new CommentIndexer(this, reversePositionIndex, positionIndex)).parse(inputStream);
			}

			// Warn about comments with unresolvable positions
			if (positionIndex.size() > 0) {
				LOG.warn("Some comments could not be mapped by the diff of " + file + ":");
				for (Iterator positionIt = CollectionSorter.sorted(positionIndex.keys()).iterator(); positionIt.hasNext();) {
					final Integer position = (Integer) positionIt.next();
					LOG.warn("  " + position + ": " + positionIndex.get(position));
				}
			}

			// Each comment in reversePositionIndex is dispatched with its line and its own inline
			// path through EventCollector, which receives inlineComments and commentsById.
			for (Iterator lineIt = reversePositionIndex.keys().iterator(); lineIt.hasNext();) {
				final Integer line = (Integer) lineIt.next();

				for (Iterator lineCommentIt = reversePositionIndex.get(line).iterator(); lineCommentIt.hasNext();) {
					final JSONObject comment = (JSONObject) lineCommentIt.next();
					final FilePath inlineFile = FilePath.parse(getRequiredValue(comment, "inline/path", String.class));
					dispatchComment(
							comment,
							pullRequest,
							new EventCollector(this, commitId, line, inlineFile, inlineComments, commentsById),
							null);
				}
			}
		}

		// Replies can only be attached once their parent comment is known
		while (pendingComments.size() > 0) {
			// Each pass removes replies whose parent id is found in commentsById; passes repeat
			// until the pending set is empty.
			boolean any = false;
			for (Iterator iterator = pendingComments.iterator(); iterator.hasNext();) {
				final JSONObject comment = (JSONObject) iterator.next();
				final long parentId = getRequiredValue(comment, "parent/id", Long.class).longValue();
				final HistoryEvent parent = (HistoryEvent) commentsById.get(parentId);
				if (parent == null)
					continue;

				// Removing through the iterator keeps the set consistent while it is being walked.
				iterator.remove();
				any = true;

				dispatchComment(comment, pullRequest, new EventDispatcher(this, commitId, inlineComments, commentsById, comments), parent);
			}

			// A pass that placed nothing means no pending parent id is in commentsById, so the
			// loop could never end; the first stuck reply is named in an IOException instead.
			if (!any) {
				final JSONObject comment = (JSONObject) pendingComments.iterator().next();
				final long commentId = getRequiredValue(comment, "id", Long.class).longValue();
				final long parentId = getRequiredValue(comment, "parent/id", Long.class).longValue();
				throw new IOException("Could not find parent comment #" + parentId + " for comment #" + commentId);
			}
		}

		final Comparator comparator = new EventComparator(this);
		Collections.sort(comments, comparator);
		Collections.sort(inlineComments, comparator);
		return new WalkStep(comments, inlineComments, truncated);
	}

	@NotNull
	public RevisionId resolveCommit(@NotNull RepositoryAccessor repository) throws IOException {
		assert repository != null;

		if (repository instanceof PrefixMatcher) {
			final String commitIdPrefix = ((PrefixMatcher) repository).getPrefix();
			final JSONObject commit = (JSONObject) fetchResource("commit/" + commitIdPrefix, JSONObject.class, 2);
			return Shas.parse(getValue(commit, "hash", String.class));
		} else
			if (repository instanceof RepositoryWrapper) {
				return ((RepositoryWrapper) repository).peekRepository();
			} else {
				throw new ConfigurationException();
			}
	}

	/**
	 * Reads id, updated_on, user/username and content/raw from a comment, all required, and hands
	 * them to the listener with this client's repository; parent is null for top-level and inline
	 * comments and set for replies.
	 */
	void dispatchComment(
			@NotNull JSONObject comment,
			@NotNull CommitInfo pullRequest,
			@NotNull EventListener listener,
			@Nullable HistoryEvent parent) throws IOException {
		assert comment != null;
		assert pullRequest != null;
		assert listener != null;

		final long commentId = getRequiredValue(comment, "id", Long.class).longValue();
		final Date date = parseDate(getRequiredValue(comment, "updated_on", String.class));
		final String user = getRequiredValue(comment, "user/username", String.class);
		final String text = getRequiredValue(comment, "content/raw", String.class);
		listener.onEvent(repository, commentId, pullRequest, date, user, text, parent);
	}

	/**
	 * Builds a CommitInfo from pull request JSON in the API 2 layout; source and target each get a
	 * repository id, branch, clone URL and a CommitFetcher holding the head hash. description is
	 * optional, every other field is required.
	 */
	CommitInfo parsePullRequest(JSONObject data) throws IOException {
		final long prId = getRequiredValue(data, "id", Long.class).longValue();

		final JSONObject source = getRequiredValue(data, "source", JSONObject.class);

		final JSONObject remoteSource = getRequiredValue(source, "repository", JSONObject.class);
		final RepositoryId sourceRepo = parseRepository(remoteSource, 2);
		final RefName sourceBranch = RefName.branch(getRequiredValue(source, "branch/name", String.class));
		final String sourceHashString = getRequiredValue(source, "commit/hash", String.class);

		final JSONObject target = getRequiredValue(data, "destination", JSONObject.class);

		final JSONObject remoteTarget = getRequiredValue(target, "repository", JSONObject.class);
		final RepositoryId targetRepo = parseRepository(remoteTarget, 2);
		final RefName targetBranch = RefName.branch(getRequiredValue(target, "branch/name", String.class));
		final String targetHashString = getRequiredValue(target, "commit/hash", String.class);

		final Date date = parseDate(getRequiredValue(data, "created_on", String.class));
		final String title = getRequiredValue(data, "title", String.class);
		final String description = getValue(data, "description", String.class);
		final String user = getRequiredValue(data, "author/username", String.class);

		// The destination must be the repository this client is bound to; a pull request for any
		// other repository throws ConfigurationException naming both.
		if (!targetRepo.equals(this.repository))
			throw new ConfigurationException(targetRepo + " " + this.repository);

		// Clone URLs are the server's base URL with the repository path appended.
		final RemoteUrl sourceUrl = RemoteUrl.appendSegment(connection.getServer().getBaseUrl(), sourceRepo.toPath());
		final RemoteRepositoryRef sourceRepository = new RemoteRepositoryRef(sourceRepo, sourceUrl, sourceBranch, new CommitFetcher(sourceHashString, this));
		final RemoteUrl targetUrl = RemoteUrl.appendSegment(connection.getServer().getBaseUrl(), targetRepo.toPath());
		final RemoteRepositoryRef targetRepository = new RemoteRepositoryRef(targetRepo, targetUrl, targetBranch, new CommitFetcher(targetHashString, this));
		if (LOG.isDebugEnabled())
			LOG.debug("Creating pull request #" + prId + ": target=" + targetRepository + ";source=" + sourceRepository);
		return new CommitInfo(prId, targetRepository, sourceRepository, date, user, title, description);
	}

	/**
	 * Resolves path against the bound repository's path and fetches repositories/<resolved path>;
	 * an empty path addresses the repository itself, as fetchRepositoryInfo uses.
	 */
	Object fetchResource(@NotNull String path, Class type, int apiVersion) throws IOException {
		assert path != null;

		final FilePath combined = resolve(repository.toPath(), path);
		return connection.fetch("repositories/" + combined.getPath(), type, apiVersion);
	}

	private Object postResource(@NotNull String path, @NotNull Class type, @NotNull JSONObject object, int apiVersion) throws IOException {
		assert path != null;
		assert type != null;
		assert object != null;

		final FilePath resolved = resolve(repository.toPath(), path);
		return connection.post("repositories/" + resolved.getPath(), type, object, apiVersion);
	}

	private Object putResource(@NotNull String path, @NotNull Class type, @NotNull JSONObject object, int apiVersion) {
		assert path != null;
		assert type != null;
		assert object != null;

		final FilePath resolved = resolve(repository.toPath(), path);
		return connection.put("repositories/" + resolved.getPath(), type, object, apiVersion);
	}

	/**
	 * Sends a DELETE for the resolved path; deleteComment is its caller.
	 */
	private void requestResource(@NotNull String path, int apiVersion) {
		assert path != null;

		final FilePath resolved = resolve(repository.toPath(), path);
		connection.delete("repositories/" + resolved.getPath(), apiVersion);
	}

	/**
	 * Unlike the other helpers this joins the path with a plain slash instead of resolve and
	 * always pages through API 2; PageLimitException propagates to the caller.
	 */
	private void pageResource(@NotNull String path, @NotNull ResponseHandler handler) throws PageLimitException {
		assert path != null;
		assert handler != null;

		connection.fetchAll("repositories/" + repository.toPath().getPath() + '/' + path, handler, 2);
	}

	@NotNull
	private static RepositoryId parseRepository(JSONObject data, int apiVersion) {
		if (apiVersion == 1) {
			final String owner = getRequiredValue(data, "owner", String.class);
			final String repository = getRequiredValue(data, "name", String.class);
			return new RepositoryId(owner, repository);
		} else {
			final FilePath full = FilePath.parse(getRequiredValue(data, "full_name", String.class));
			final FilePath owner = checkNotNull(full.getParent());
			return new RepositoryId(owner.getName(), full.relativize(owner).getName());
		}
	}

	/**
	 * A timestamp must contain a dot and a later plus sign: 12:30:45.123456+00:00 becomes
	 * 12:30:45+00:00 before parsing. A value without fractional seconds, or with a negative
	 * offset, is rejected; that IOException passes straight through because only ParseException
	 * and NumberFormatException are caught.
	 */
	private static Date parseDate(String date) throws IOException {
		try {
			// Cut the fractional seconds, which the date format can't handle
			final int dotAt = date.indexOf(".");
			final int plusAt = date.indexOf("+");
			if (dotAt < 0 || plusAt < 0 || plusAt < dotAt)
				throw new IOException("Could not parse date \'" + date + "\'.");

			date = date.substring(0, dotAt) + date.substring(plusAt);
			return DATE_FORMAT.parse(date);
		} catch (ParseException | NumberFormatException e) {
			throw new IOException("Could not parse date \'" + date + "\'.", e);
		}
	}
}
