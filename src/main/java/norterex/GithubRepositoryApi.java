/*
 * Wraps GitHub REST calls for one repository, identified by owner and name, over a shared client
 * connection. Every request path is built as repos/ followed by the repository path and the
 * resource suffix. List reads go through paginate with a pager class that parses each JSON item
 * into comment entries or pull requests and appends them to a list the caller owns. Writes send a
 * 404 response through wrapError, which checks collaborator status before deciding how to report
 * it. parseRepository and parsePullRequest check that the owner and name in the JSON agree with
 * the full name, or with this repository, before building value objects.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

public class GithubRepositoryApi
{
    @SneakyThrows
    public static RepositoryReference parseRepository(JSONObject repositoryObj, @NotNull TransportProtocol p) {
        String name = RestApiClient.getRequiredValue(repositoryObj, "name", String.class);
        String url;
        // The protocol chooses which URL field is read: ssh_url for SSH, git_url for GIT and
        // clone_url for anything else.
        if (p == TransportProtocol.SSH) {
            url = "ssh_url";
        } else if (p == TransportProtocol.GIT) {
            url = "git_url";
        } else {
            url = "clone_url";
        }
        RemoteUrl remoteUrl = RemoteUrl.parse(RestApiClient.getRequiredValue(repositoryObj, url, String.class));
        // If the chosen field parses to null, clone_url is parsed instead, and that second result
        // is used as it is, even if it is also null.
        if (remoteUrl == null) {
            remoteUrl = RemoteUrl.parse(RestApiClient.getRequiredValue(repositoryObj, "clone_url", String.class));
        }

        String owner = RestApiClient.getRequiredValue(repositoryObj, "owner/login", String.class);
        // full_name must equal owner/name when both are compared as paths; a mismatch fails the
        // assertion before any reference is built.
        Preconditions.assertTrue(
                FilePath.parse(
                        RestApiClient.getRequiredValue(repositoryObj, "full_name", String.class)
                ).equals(
                        FilePath.parse(owner + "/" + name)
                )
        );

        // parent is optional. When present it gets the same full-name check and becomes the parent
        // id; otherwise the parent stays null.
        JSONObject parentObj = RestApiClient.getValue(repositoryObj, "parent", JSONObject.class);
        GitHubRepositoryId parentRepository;
        if (parentObj != null) {
            String parentName = RestApiClient.getRequiredValue(parentObj, "name", String.class);
            String parentOwner = RestApiClient.getRequiredValue(parentObj, "owner/login", String.class);
            Preconditions.assertTrue(
                    FilePath.parse(
                            RestApiClient.getRequiredValue(parentObj, "full_name", String.class)
                    ).equals(
                            FilePath.parse(parentOwner + "/" + parentName)
                    )
            );
            parentRepository = new GitHubRepositoryId(parentOwner, parentName);
        } else {
            parentRepository = null;
        }

        // Without master_branch, the default branch is left null.
        String masterBranch = RestApiClient.getValue(repositoryObj, "master_branch", String.class);
        RefName defaultBranch = masterBranch != null ? RefName.branch(masterBranch) : null;

        return new RepositoryReference(new GitHubRepositoryId(owner, name),
                owner, remoteUrl, parentRepository, defaultBranch);
    }

    static final Logger2 LOG = LoggerFactory.getLogger("norterex.github");

    @NotNull
    final GitHubRepositoryId repository;

    private final GithubApiClient connection;

    public GithubRepositoryApi(@NotNull GitHubRepositoryId repository, @NotNull GithubApiClient connection) {
        this.repository = repository;
        this.connection = connection;
    }

    @NotNull
    public GitHubRepositoryId getRepository() {
        return repository;
    }

    /**
     * The entry's class picks the endpoint. PullRequestEntry, built by ReviewCommentPager, goes to
     * pulls/comments. ReviewEntry, built by IssueCommentPager, goes to issues/comments. Any other
     * entry goes to commit comments. Each endpoint is keyed by getTimestamp.
     */
    public void replyToComment(@NotNull TimedEntry comment, @NotNull String message) throws IOException {
        JSONObject request = new JSONObject();
        request.put("body", message);

        if (comment instanceof PullRequestEntry) {
            postResource("pulls/comments/" + comment.getTimestamp(), JSONObject.class, request);
        } else if (comment instanceof ReviewEntry) {
            postResource("issues/comments/" + comment.getTimestamp(), JSONObject.class, request);
        } else {
            postResource("comments/" + comment.getTimestamp(), JSONObject.class, request);
        }
    }

    /**
     * Uses the same class-to-endpoint routing as replyToComment, so a new entry kind needs a
     * branch in both methods.
     */
    public void deleteComment(@NotNull TimedEntry comment)
        throws ResponseCodeException
    {
        if (comment instanceof PullRequestEntry) {
            deleteResource("pulls/comments/" + comment.getTimestamp());
        } else if (comment instanceof ReviewEntry) {
            deleteResource("issues/comments/" + comment.getTimestamp());
        } else {
            deleteResource("comments/" + comment.getTimestamp());
        }
    }

    @NotNull
    public GithubRepositoryApi forRepository(@NotNull GitHubRepositoryId repository) {
        return new GithubRepositoryApi(repository, connection);
    }

    @NotNull
    public RepositoryReference fetchRepository() throws IOException {
        // The connection's configured transport protocol decides which clone URL field
        // parseRepository reads.
        return parseRepository((JSONObject) getResource("", JSONObject.class), connection.getHttpConfig());
    }

    public RemoteListing fetchCommitComments(int pageLimit)
        throws IOException
    {
        List<TimedEntry> result = new ArrayList<TimedEntry>();
        // A PageLimitException here is not an error. The entries collected before it are returned
        // with the flag true, while a run that finishes returns them with false.
        try {
            fetchPaged("comments", new CommitCommentPager(this, pageLimit, result));
        } catch (PageLimitException e) {
            return new RemoteListing(result, true);
        }
        return new RemoteListing(result, false);
    }

    public RemoteListing fetchPullRequests(int pageLimit, PullRequestsCallback callback)
        throws IOException
    {
        List<PullRequestInfo> result = new ArrayList<>();
        try {
            // Page-limit handling matches fetchCommitComments, and the pager also hands its live
            // list to the callback whenever it is reset.
            fetchPaged("pulls", new PullRequestPager(this, pageLimit, result, callback));
        } catch (PageLimitException e) {
            return new RemoteListing(result, true);
        }
        return new RemoteListing(result, false);
    }

    public PullRequestInfo fetchPullRequest(long pullRequestNumber)
        throws IOException
    {
        // parsePullRequest returns null when the author or the head repository is missing, and
        // throws when the base repository differs from this one.
        return parsePullRequest((JSONObject) getResource("pulls/" + pullRequestNumber, JSONObject.class));
    }

    public List<TimedEntry> fetchIssueComments(@NotNull PullRequestInfo pullRequest)
        throws IOException
    {
        List<TimedEntry> result = new ArrayList<>();
        final String url = "issues/" + pullRequest.getPullRequestNumber() + "/comments";
        try {
            fetchPaged(url, new IssueCommentPager(this, pullRequest, result));
            return result;
        } catch (ResponseCodeException e) {
            if (e.getResponseCode() == 404) {
                // Gracefully simulate no comments
                return result;
            } else {
                throw e;
            }
        }
    }

    public List<TimedEntry> fetchReviewComments(@NotNull Collection<PullRequestInfo> pullRequests)
        throws IOException
    {
        // Pull requests are keyed by number so the pager can drop comments that belong to others.
        // Two requests with the same number keep only the last one.
        Map<Long, PullRequestInfo> numbered = new HashMap<>();
        for (PullRequestInfo pullRequest : pullRequests) {
            numbered.put(pullRequest.getPullRequestNumber(), pullRequest);
        }
        List<TimedEntry> result = new ArrayList<>();
        // Exactly one pull request uses its own comments endpoint. Zero or several use the
        // repository-wide pulls/comments listing; with zero the map is empty, so every fetched
        // comment is discarded.
        boolean foundSingle = (pullRequests.size() == 1);
        String url;
        if (foundSingle) {
            PullRequestInfo pullRequest = pullRequests.iterator().next();
            long number = pullRequest.getPullRequestNumber();
            url = "pulls/" + number + "/comments";
        } else {
            url = "pulls/comments";
        }
        try {
            fetchPaged(url, new ReviewCommentPager(this, numbered, result));
            return result;
        } catch (ResponseCodeException e) {
            // A 404 is tolerated only on the single-request endpoint; on the repository-wide
            // listing it propagates.
            if (foundSingle && e.getResponseCode() == 404) {
                // Gracefully simulate no comments
                return result;
            } else {
                throw e;
            }
        }
    }

    public void createPullRequest(
        @NotNull GitHubRepositoryId target, @NotNull String targetBranch,
        @NotNull String sourceBranch, @NotNull String title, @Nullable String description) throws IOException
    {
        // The request is posted to the target repository, while head names this repository's owner
        // and the source branch; for example, owner o and branch b give "o:b".
        GithubRepositoryApi targetApi = new GithubRepositoryApi(target, connection);
        JSONObject request = new JSONObject();
        request.put("title", title);
        if (description != null) {
            request.put("body", description);
        }
        request.put("head", repository.getOwner() + ":" + sourceBranch);
        request.put("base", targetBranch);
        targetApi.postResource("pulls", JSONObject.class, request);
    }

    public void closePullRequest(@NotNull PullRequestInfo pullRequest) throws IOException {
        // Only a pull request whose target remote is this repository passes the assertion; closing
        // it means sending state closed to the pull request resource.
        Preconditions.assertTrue(pullRequest.getTargetAnchor().getRemote().equals(repository));
        JSONObject request = new JSONObject();
        request.put("state", "closed");
        postResource("pulls/" + pullRequest.getPullRequestNumber(), JSONObject.class, request);
    }

    @SneakyThrows
    public RevisionId mergePullRequest(@NotNull PullRequestInfo pullRequest, @Nullable String message)
    {
        // The same target-repository assertion as closePullRequest guards the merge call.
        Preconditions.assertTrue(pullRequest.getTargetAnchor().getRemote().equals(repository));
        JSONObject request = new JSONObject();
        if (message != null) {
            request.put("commit_message", message);
        }
        JSONObject response = (JSONObject) putResource(
                "pulls/" + pullRequest.getPullRequestNumber() + "/merge", JSONObject.class, request);
        // A response with merged false becomes an IOException that carries GitHub's message.
        // Otherwise the optional sha field is parsed as the merge commit id.
        boolean merged = RestApiClient.getRequiredValue(response, "merged", Boolean.class);
        if (!merged) {
            throw new IOException(RestApiClient.getRequiredValue(response, "message", String.class));
        }
        return Shas.parse(RestApiClient.getValue(response, "sha", String.class));
    }

    @SneakyThrows
    public void createCommitComment(@NotNull RevisionId commit, @Nullable FilePath path, @Nullable Integer line,
                                    @Nullable Integer charNo, @NotNull String message) {
        String sha = commit.getSha();
        JSONObject request = new JSONObject();
        request.put("sha", sha);
        request.put("body", message);
        if (path != null) {
            request.put("path", path.getPath());
        }
        if (line != null) {
            request.put("position", line);
        }
        if (charNo != null) {
            request.put("line", charNo);
        }
        postResource("commits/" + sha + "/comments", JSONObject.class, request);
    }

    public void addIssueComment(@NotNull PullRequestInfo pullRequest, @NotNull String message) throws IOException {
        JSONObject request = new JSONObject();
        request.put("body", message);
        postResource("issues/" + pullRequest.getPullRequestNumber() + "/comments", JSONObject.class, request);
    }

    @SneakyThrows
    public void addReviewComment(@NotNull PullRequestInfo pullRequest, @NotNull FilePath file,
                                 @NotNull Integer line, @NotNull String message) {
        JSONObject request = new JSONObject();
        request.put("body", message);
        RemoteRepositoryRef source = pullRequest.getSourceAnchor();
        // The comment is anchored to the pull request's source head commit, which comes from the
        // RepositoryWrapper that parsePullRequest stores in the source anchor. The line is sent as
        // position.
        RevisionId sourceId = ((RepositoryWrapper) source.getCommit()).peekRepository();
        request.put("commit_id", sourceId.getSha());
        request.put("path", file.getPath());
        request.put("position", line);
        postResource("pulls/" + pullRequest.getPullRequestNumber() + "/comments", JSONObject.class, request);
    }

    /**
     * A 404 on the collaborator lookup means "not a collaborator"; other error codes propagate.
     * The login sent is the connection's user name.
     */
    public boolean isCollaborator()
        throws ResponseCodeException, IOException
    {
        try {
            getResource("collaborators/" + connection.getUserName(), null);
            return true;
        } catch (ResponseCodeException e) {
            if (e.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                return false;
            }
            throw e;
        }
    }

    /**
     * Returns null instead of throwing when the author login or the head repository name is
     * missing, and PullRequestPager drops such items. The other fields are read with
     * getRequiredValue.
     */
    @Nullable
    PullRequestInfo parsePullRequest(JSONObject item)
        throws IOException
    {
        long id = RestApiClient.getRequiredValue(item, "id", Long.class);
        long number = RestApiClient.getRequiredValue(item, "number", Long.class);
        String title = RestApiClient.getRequiredValue(item, "title", String.class);
        String description = Strings.normalize(RestApiClient.getValue(item, "body", String.class));
        Date lastUpdatedAt = parseDate(RestApiClient.getRequiredValue(item, "updated_at", String.class));
        boolean open = "open".equals(RestApiClient.getRequiredValue(item, "state", String.class));
        String actor = RestApiClient.getValue(item, "user/login", String.class);
        if (actor == null) {
            LOG.warn("No 'user'-information found for pull request #" + id);
            return null;
        }

        RefName targetName = RefName.branch(
                RestApiClient.getRequiredValue(item, "base/ref", String.class)
        );
        String targetOwner = RestApiClient.getRequiredValue(item, "base/repo/owner/login", String.class);
        String targetRepo = RestApiClient.getRequiredValue(item, "base/repo/name", String.class);
        RemoteUrl targetUrl = RemoteUrl.parse(
                RestApiClient.getRequiredValue(item, "base/repo/clone_url", String.class)
        );
        RevisionId targetSha = Shas.parse(
                RestApiClient.getRequiredValue(item, "base/sha", String.class)
        );
        GitHubRepositoryId target = new GitHubRepositoryId(targetOwner, targetRepo);
        // A base repository that differs from this one fails the whole parse with an IOException
        // that suggests changing the remote URL.
        if (!target.equals(repository)) {
            throw new IOException(
                    "The repository seems to have been moved to '" + target
                        + "'.\n\nChanging the Remote URL to the new destination should resolve the problem."
            );
        }

        RefName sourceName = RefName.branch(
                RestApiClient.getRequiredValue(item, "head/ref", String.class)
        );
        RevisionId sourceSha = Shas.parse(
                RestApiClient.getRequiredValue(item, "head/sha", String.class)
        );
        String sourceRepo = RestApiClient.getValue(item, "head/repo/name", String.class);
        if (sourceRepo == null) {
            // no source repository information available
            return null;
        }

        String sourceOwner = RestApiClient.getRequiredValue(item, "head/repo/owner/login", String.class);
        RemoteUrl sourceUrl = RemoteUrl.parse(
                RestApiClient.getRequiredValue(item, "head/repo/clone_url", String.class)
        );
        GitHubRepositoryId source = new GitHubRepositoryId(sourceOwner, sourceRepo);

        // Each side's head sha is wrapped in a RepositoryWrapper. addReviewComment and both
        // comment pagers cast the anchor commit back to that type.
        RemoteRepositoryRef sourceRef = new RemoteRepositoryRef(
                source, sourceUrl, sourceName, new RepositoryWrapper(sourceSha));
        RemoteRepositoryRef targetRef = new RemoteRepositoryRef(
                target, targetUrl, targetName, new RepositoryWrapper(targetSha));

        return new PullRequestInfo(
                id, number,
                targetRef, sourceRef,
                lastUpdatedAt, actor,
                title, description, open
        );
    }

    /**
     * The Z is matched as literal text, so the zone used to read each timestamp is whatever
     * FormatUtil.configure sets. One instance serves every object of this class.
     */
    private static final DateFormat dateFormat =
            FormatUtil.configure(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"));

    /**
     * Both kinds of parse failure, including NumberFormatException, are reported as an IOException
     * that quotes the offending text.
     */
    Date parseDate(String value)
        throws IOException
    {
        try {
            return dateFormat.parse(value);
        } catch (ParseException | NumberFormatException e) {
            throw new IOException("Could not parse date '" + value + "'.", e);
        }
    }

    @Nullable
    private Object getResource(@NotNull String resourcePath, Class logicalClass) throws IOException {
        String path = FilePath.resolve(repository.toPath(), resourcePath).getPath();
        return connection.get("repos/" + path, logicalClass);
    }

    @SneakyThrows
    private Object postResource(
        @NotNull String resourcePath, @NotNull Class logicalClass, @NotNull JSONObject request) throws IOException
    {
        try {
            String path = FilePath.resolve(repository.toPath(), resourcePath).getPath();
            return connection.post("repos/" + path, logicalClass, request);
        } catch (ResponseCodeException e) {
            throw wrapError(e);
        }
    }

    @Nullable
    private Object putResource(
        @NotNull String resourcePath, @NotNull Class logicalClass, @NotNull JSONObject request)
        throws ResponseCodeException, IOException
    {
        try {
            String path = FilePath.resolve(repository.toPath(), resourcePath).getPath();
            return connection.put("repos/" + path, logicalClass, request);
        } catch (ResponseCodeException e) {
            throw wrapError(e);
        }
    }

    @SneakyThrows
    private void deleteResource(@NotNull String resourcePath)
        throws ResponseCodeException
    {
        try {
            String path = FilePath.resolve(repository.toPath(), resourcePath).getPath();
            connection.delete("repos/" + path);
        } catch (ResponseCodeException e) {
            throw wrapError(e);
        }
    }

    /**
     * The handler supplies the page limit and receives each item; errors here are not passed
     * through wrapError.
     */
    private void fetchPaged(@NotNull String resourcePath, @NotNull ResponseHandler handler)
        throws IOException
    {
        String path = FilePath.resolve(repository.toPath(), resourcePath).getPath();
        connection.paginate("repos/" + path, handler);
    }

    /**
     * Only a 404 is reinterpreted. For a collaborator the original error is kept; otherwise a
     * permission error with the same code and the repository URL replaces it.
     */
    private ResponseCodeException wrapError(ResponseCodeException e) {
        if (e.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND) {
            return e;
        }

        try {
            // Assume that a 404 error when writing to a resource is caused
            // by missing permissions rather than missing resource.
            if (isCollaborator()) {
                return e;
            } else {
                return new ResponseCodeException("You do not have permissions to perform this operation on '" +
                        getRepository().getUrl() + "'.", e.getResponseCode());
            }
        } catch (IOException f) {
            LOG.error(f.getMessage(), e);
            return e;
        }
    }
}
