/*
 * Refreshes a project's cached GitHub pull requests and comments. The cached data is first copied
 * into per-repository indexes. Next, a connection is opened to every remote to collect logins.
 * Then, for each selected repository, incoming pull requests, outgoing pull requests and commit
 * comments are re-read, and merged results are pushed into the cache after each step. Finally,
 * pull requests recorded in the local repository are matched to cached GitHub entries, and their
 * issue and review comments are re-attached to the local commit. Non-SSL errors accumulate into
 * the cache's status message, while SSL errors abort.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitHubRepositoryRefresher implements CommentFetcher {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.github.log.refresh");

  /**
   * Page limit passed to fetchPullRequests for both incoming and outgoing pull requests.
   */
  private static final int pullRequestPageLimit = ConfigReader.readInt("github.pullRequestPageLimit", 1, Integer.MAX_VALUE, 3);
  /**
   * Page limit passed to fetchCommitComments for each refreshed repository.
   */
  private static final int commentPageLimit = ConfigReader.readInt("github.commentPageLimit", 1, Integer.MAX_VALUE, 3);

  private final BranchContext project;
  private final GitHubPullRequestManager cache;
  /**
   * Passed to every createConnection call. It also seeds showSslWarning.
   */
  private final boolean forced;
  private final Set repositoryFilter;
  private final RepositoryOpener callback;
  private final HostingProviderModel tracker;
  private final RepositoryContext4 connectionFactory;
  private final ActionContext shell;

  /**
   * Set from forced and cleared after the first SSL warning dialog, so one refresh warns at most
   * once.
   */
  private boolean showSslWarning;

  public GitHubRepositoryRefresher(@NotNull BranchContext project, @NotNull GitHubPullRequestManager cache, boolean forced, Set repositoryFilter, @NotNull RepositoryOpener callback, @NotNull HostingProviderModel tracker, @NotNull RepositoryContext4 connectionFactory, @NotNull ActionContext shell) {
    if (project == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (cache == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (callback == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else if (tracker == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    } else if (connectionFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    } else if (shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    } else {
      this.project = project;
      this.cache = cache;
      this.forced = forced;
      this.showSslWarning = forced;
      this.repositoryFilter = repositoryFilter;
      this.callback = callback;
      this.connectionFactory = connectionFactory;
      this.shell = shell;
      this.tracker = tracker;
    }
  }

  @Override
  public void fetchComments(@NotNull TextSink statusLogger, @NotNull CancelToken cancelCheck) throws Cancellation {
    if (statusLogger == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (cancelCheck == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      // Resets the status so only errors from this run are shown.
      this.cache.setStatusMessage((String)null);
      GitHubConfigList config = (GitHubConfigList)this.cache.getCurrentState();
      // Without a configuration in the cache state nothing is fetched. The cache is only applied.
      if (config == null) {
        this.cache.apply();
      } else {
        StringBuilder errors = new StringBuilder();
        // pullRequests and comments start as copies of the cached data, and a refreshed
        // repository's entries are replaced in them. oldComments keeps the cached comments
        // unchanged for mergeComments.
        UserIndex pullRequests = UserIndex.create();
        UserIndex oldComments = UserIndex.create();
        UserIndex comments = UserIndex.create();

        // The login of each repository is handed to the cache together with the comments. It is
        // filled in the first pass and refreshed in the local-pull-request phase.
        Map<GitHubRepositoryId, String> repositoryLogins = new HashMap();

        // Repositories skipped by the filter keep their cached entries, because the cache is
        // updated from these whole indexes.
        Set<GitHubPullRequestEntry> cachedPullRequests = this.cache.getPendingPulls();
        if (cachedPullRequests != null) {
          for (GitHubPullRequestEntry pullRequestEntry : cachedPullRequests) {
            pullRequests.put(pullRequestEntry.getRepository(), pullRequestEntry);
          }
        }

        Set<TimedEntry> cachedComments = this.cache.getCommentIds();
        if (cachedComments != null) {
          for (TimedEntry entry : cachedComments) {
            comments.put((GitHubRepositoryId)entry.getRepository(), entry);
            oldComments.put((GitHubRepositoryId)entry.getRepository(), entry);
          }
        }

        // The first pass connects to every remote, including unselected ones, only to record
        // logins. Cancellation or an SSL failure here ends the refresh after updating the tracker.
        for (GitHubRepositoryId repository : (List<GitHubRepositoryId>)RemoteList.collectRemotes(config)) {
          LOG.info("Creating RepositoryAPI for " + repository);

          try {
            repositoryLogins.put(repository, (String)GitHubAction.createConnection(this.forced, this.connectionFactory, this.project, repository, this.shell).getSecond());
          } catch (ProcessCancelledException e) {
            LOG.info(" ... cancelled");
            this.tracker.setMessage(this.cache.getMessage(), this.cache.isLoaded(), this.cache.isShowAll());
            return;
          } catch (ProcessException e) {
            if (!this.reportError(e, errors, this.cache)) {
              LOG.info(" ... " + e.getMessage());
              this.tracker.setMessage(this.cache.getMessage(), this.cache.isLoaded(), this.cache.isShowAll());
              return;
            }
          }
        }

        for (GitHubRepositoryId repository : (List<GitHubRepositoryId>)RemoteList.collectRemotes(config)) {
          if (!this.isSelected(repository)) {
            LOG.info("Skipping refreshing of '" + repository + "'.");
          } else {
            LOG.debug("Refreshing repository '" + repository + "'.");
            // Drops cached entries before reading, so the fresh data replaces rather than adds to
            // them.
            pullRequests.remove(repository);
            comments.remove(repository);

            try {
              GithubRepositoryApi repoApi = (GithubRepositoryApi)GitHubAction.createConnection(this.forced, this.connectionFactory, this.project, repository, this.shell).getFirst();
              statusLogger.log("Reading repository info from '" + repository.getUrl() + "'.");
              RepositoryReference reference = repoApi.fetchRepository();
              // Throws Cancellation once cancelCheck reports cancellation. The same check follows
              // each request below.
              Cancellation.throwIfCancelled(cancelCheck);
              pullRequests.remove(repository);
              statusLogger.log("Reading incoming pull requests from '" + repository.getUrl() + "'.");
              RemoteListing prsInResponse = fetchIncomingPullRequests(repoApi, (PageConsumer)null);
              // Incoming and outgoing entries are both stored under the same repository key.
              pullRequests.put(repository, prsInResponse.getItems());
              Cancellation.throwIfCancelled(cancelCheck);
              statusLogger.log("Reading outgoing pull requests from '" + repository.getUrl() + "'.");
              RemoteListing prsOutResponse = fetchOutgoingPullRequests(reference, repoApi);
              pullRequests.put(repository, prsOutResponse.getItems());
              Cancellation.throwIfCancelled(cancelCheck);
              // The cache gets deduplicated entries of all configured repositories, including
              // unselected ones kept from the cache. The changed flag is true if either listing
              // changed.
              this.cache.refresh(this.project, collectPullRequests(pullRequests, config), prsInResponse.isChanged() || prsOutResponse.isChanged(), this.callback);
              Cancellation.throwIfCancelled(cancelCheck);
              statusLogger.log("Reading comments from '" + repository.getUrl() + "'.");
              RemoteListing response = repoApi.fetchCommitComments(commentPageLimit);
              comments.put(repository, response.getItems());
              Cancellation.throwIfCancelled(cancelCheck);
              // Cached comments without a new counterpart are kept through the merge. Logins go
              // along so the cache can relate comments to the user of each repository.
              this.cache.load(this.project, mergeComments(comments, oldComments), repositoryLogins, response.isChanged(), this.callback);
              Cancellation.throwIfCancelled(cancelCheck);
            } catch (ProcessCancelledException e) {
              this.tracker.setMessage(this.cache.getMessage(), this.cache.isLoaded(), this.cache.isShowAll());
              return;
            } catch (IOException e) {
              // A failed repository contributes nothing new to later cache updates. Its cached
              // comments can still return through oldComments in mergeComments.
              pullRequests.remove(repository);
              comments.remove(repository);
              if (!this.reportError(e, errors, this.cache)) {
                this.tracker.setMessage(this.cache.getMessage(), this.cache.isLoaded(), this.cache.isShowAll());
                return;
              }
            } catch (ProcessException e) {
              pullRequests.remove(repository);
              comments.remove(repository);
              if (!this.reportError(e, errors, this.cache)) {
                this.tracker.setMessage(this.cache.getMessage(), this.cache.isLoaded(), this.cache.isShowAll());
                return;
              }
            }
          }
        }

        // This phase handles pull requests recorded in the local repository and attaches their
        // GitHub comments to local commits.
        LocalRepositoryLoader repositoryAccess = new LocalRepositoryLoader(this.connectionFactory.getCommitStore(), false, this.shell);

        try {
          LocalRepository repo = repositoryAccess.load(this.project, 2);
          Map createdRequestsIds;
          try {
            // The repository is closed even if collecting the pull requests throws.
            createdRequestsIds = AbstractPullRequestManager.collectPullsById(repo);
          } finally {
            repo.close();
          }

          // Groups the pull request info of each matched local pull request by repository.
          // commitIds maps each info to the local origin revision it should attach to.
          UserIndex pullRequestInfos = UserIndex.createLinked();
          Map commitIds = new HashMap();
          for (RevisionId key : (Set<RevisionId>)createdRequestsIds.keySet()) {
            RequestRecord value = (RequestRecord)createdRequestsIds.get(key);
            // Matching uses the record's createdAt value against the cache. Local pull requests
            // unknown to the cache are logged and skipped, as are those from unselected
            // repositories.
            GitHubPullRequestEntry entry = GitHubPullRequestManager.findById(this.cache, value.getCreatedAt());
            if (entry == null) {
              LOG.warn("Pull request '" + value.getCreatedAt() + "' present locally, but not on the GitHub server.");
              continue;
            }

            GitHubRepositoryId repository = entry.getRepository();
            if (!this.isSelected(repository)) {
              continue;
            }

            PullRequestInfo pr = entry.getPullRequestInfo();
            pullRequestInfos.put(repository, pr);
            commitIds.put(pr, value.getOrigin());
          }

          try {
            for (GitHubRepositoryId repository : (Set<GitHubRepositoryId>)pullRequestInfos.keys()) {
              // Reconnects per repository, and the login is refreshed from this connection.
              Pair<GithubRepositoryApi, String> connection = GitHubAction.createConnection(this.forced, this.connectionFactory, this.project, repository, this.shell);
              GithubRepositoryApi repoApi = (GithubRepositoryApi)connection.getFirst();
              repositoryLogins.put(repository, (String)connection.getSecond());

              for (PullRequestInfo pullRequestInfo : (Set<PullRequestInfo>)pullRequestInfos.get(repository)) {
                statusLogger.log("Reading pull request comments for #" + pullRequestInfo.getPullRequestNumber() + " from '" + repository.getUrl() + "'.");
                // This lookup cannot be null, because every info in pullRequestInfos received a
                // commitIds entry in the same loop iteration.
                RevisionId commitId = (RevisionId)Preconditions.checkNotNull(commitIds.get(pullRequestInfo));

                // Each issue and review comment is rebuilt with the local commit id, so it shows
                // on the local commit rather than its GitHub one.
                for (ReviewEntry rewiredComment : (List<ReviewEntry>)(List)repoApi.fetchIssueComments(pullRequestInfo)) {
                  comments.put(repository, attachToPullRequest(commitId, rewiredComment));
                }

                for (PullRequestEntry rewiredComment : (List<PullRequestEntry>)(List)repoApi.fetchReviewComments(Collections.singleton(pullRequestInfo))) {
                  comments.put(repository, attachToPullRequest(commitId, rewiredComment));
                }
              }
            }
          } catch (ProcessException e) {
            if (!this.reportError(e, errors, this.cache)) {
              return;
            }
          } catch (IOException e) {
            if (!this.reportError(e, errors, this.cache)) {
              return;
            }
          }

          // The first load includes cached comments that were not replaced. The second load merges
          // the new comments with an empty index, so only comments read in this run are passed.
          this.cache.load(this.project, mergeComments(comments, oldComments), repositoryLogins, this.cache.isLoaded(), repositoryAccess);
          this.cache.load(this.project, mergeComments(comments, UserIndex.create()), repositoryLogins, this.cache.isLoaded(), repositoryAccess);
        } catch (ProcessException e) {
          this.reportError(e, errors, this.cache);
          return;
        } finally {
          this.tracker.setMessage(this.cache.getMessage(), this.cache.isLoaded(), this.cache.isShowAll());
        }
      }
    }
  }

  private boolean isSelected(GitHubRepositoryId repository) {
    return this.repositoryFilter == null || this.repositoryFilter.contains(repository);
  }

  /**
   * An SSLException sets the status to its own message alone, warns once and returns false to
   * abort. Any other error appends its message and a newline to errors, and the status shows all
   * of them. For example, failures "a" then "b" give "a\nb\n". That case returns true so the
   * refresh continues.
   */
  private boolean reportError(Exception e, StringBuilder errors, GitHubPullRequestManager cache) {
    LOG.error(e.getMessage(), e);
    String message;
    if (e instanceof SSLException) {
      message = e.getMessage();
      cache.setStatusMessage(message);
      if (this.showSslWarning) {
        Dialogs.showWarning("GitHub", "Refresh failed.", "Probably your GitHub configuration is invalid.", false, this.shell);
        this.showSslWarning = false;
      }

      return false;
    } else {
      errors.append(e.getMessage() + '\n');
      cache.setStatusMessage(errors.toString());
      return true;
    }
  }

  /**
   * Each pull request yields an entry created with flag true. If its source anchor's remote is
   * this repository, it also gets one with flag false. For example, two pull requests, one of them
   * from another repository, give three entries.
   */
  static List<GitHubPullRequestEntry> expandPullRequests(GitHubRepositoryId repository, List<PullRequestInfo> pullRequestInfos) {
    List<GitHubPullRequestEntry> pullRequestEntries = new ArrayList();

    for (PullRequestInfo pullRequestInfo : pullRequestInfos) {
      pullRequestEntries.add(GitHubPullRequestEntry.create(repository, true, pullRequestInfo));
      if (((GitHubRepositoryId)pullRequestInfo.getSourceAnchor().getRemote()).equals(repository)) {
        pullRequestEntries.add(GitHubPullRequestEntry.create(repository, false, pullRequestInfo));
      }
    }

    return pullRequestEntries;
  }

  /**
   * Only repositories present in the configuration are kept. Entries are deduplicated by
   * pull-request id separately for resolved and unresolved ones, and the first entry seen for an
   * id wins. So the same unresolved id found in two repositories appears once, but a resolved and
   * an unresolved entry with one id both stay.
   */
  private static Set collectPullRequests(@NotNull UserIndex pullRequests, @NotNull GitHubConfigList config) {
    if (pullRequests == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (config == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      List<GitHubRepositoryId> repositories = RemoteList.collectRemotes(config);
      Set<GitHubPullRequestEntry> result = new HashSet();
      Set<Long> unresolvedIds = new HashSet();
      Set<Long> resolvedIds = new HashSet();

      for (GitHubRepositoryId repositoryId : (Set<GitHubRepositoryId>)pullRequests.keys()) {
        if (repositories.contains(repositoryId)) {
          Set<GitHubPullRequestEntry> entries = pullRequests.get(repositoryId);

          for (GitHubPullRequestEntry entry : entries) {
            Set<Long> ids = entry.isResolved() ? resolvedIds : unresolvedIds;
            if (ids.add(entry.getPullRequestInfo().getId())) {
              result.add(entry);
            }
          }
        }
      }

      if (result == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return result;
      }
    }
  }

  // Old entries are kept only if no new entry of the same kind has the same timestamp.
  private static Collection mergeComments(@NotNull UserIndex newComments, @NotNull UserIndex oldComments) {
    // PullRequestEntry dates and dates of all other entries are tracked in separate sets. An old
    // plain comment is therefore dropped only by a new plain comment with the same timestamp. The
    // result is a HashSet, so equal entries collapse.
    if (newComments == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (oldComments == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      Set<Object> newCommentDates = new HashSet();
      Set<Object> newEntryDates = new HashSet();
      Set<TimedEntry> result = new HashSet();

      for (GitHubRepositoryId key : (Set<GitHubRepositoryId>)newComments.keys()) {
        for (TimedEntry _newItem : (Set<TimedEntry>)newComments.get(key)) {
          result.add(_newItem);
          Set<Object> newDates = _newItem instanceof PullRequestEntry ? newEntryDates : newCommentDates;
          newDates.add(_newItem.getTimestamp());
        }
      }

      for (GitHubRepositoryId key : (Set<GitHubRepositoryId>)oldComments.keys()) {
        for (TimedEntry _oldItem : (Set<TimedEntry>)oldComments.get(key)) {
          Set<Object> newDates = _oldItem instanceof PullRequestEntry ? newEntryDates : newCommentDates;
          if (!newDates.contains(_oldItem.getTimestamp())) {
            result.add(_oldItem);
          }
        }
      }

      if (result == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return result;
      }
    }
  }

  /**
   * Reads up to pullRequestPageLimit pages. Each loaded page is expanded and forwarded to
   * pageConsumer when one is given. The result holds the expanded list of all pages with the
   * response's changed flag.
   */
  static RemoteListing fetchIncomingPullRequests(GithubRepositoryApi repoApi, @Nullable PageConsumer pageConsumer) throws IOException {
    GitHubRepositoryId repository = repoApi.getRepository();
    RemoteListing response = repoApi.fetchPullRequests(pullRequestPageLimit, new RepositoryPageListener(pageConsumer, repository));
    RemoteListing remoteListing = new RemoteListing(expandPullRequests(repository, response.getItems()), response.isChanged());
    if (remoteListing == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return remoteListing;
    }
  }

  /**
   * Looks up pull requests in the head repository of the reference. Without one, it returns an
   * empty, unchanged listing. Otherwise it keeps only pull requests whose source remote equals
   * this repository's id and records them as flag-false entries under this repository.
   */
  private static RemoteListing fetchOutgoingPullRequests(RepositoryReference reference, GithubRepositoryApi repoApi) throws IOException {
    GitHubRepositoryId repository = reference.getHeadRepository();
    if (repository == null) {
      return new RemoteListing(Collections.emptyList(), false);
    } else {
      GithubRepositoryApi api = repoApi.forRepository(repository);
      List<GitHubPullRequestEntry> result = new ArrayList();
      RemoteListing response = api.fetchPullRequests(pullRequestPageLimit, (PullRequestsCallback)null);

      for (PullRequestInfo pullRequestInfo : (List<PullRequestInfo>)response.getItems()) {
        if (ObjectUtil.equal(reference.getRepositoryId(), pullRequestInfo.getSourceAnchor().getRemote())) {
          result.add(GitHubPullRequestEntry.create(repoApi.getRepository(), false, pullRequestInfo));
        }
      }

      return new RemoteListing(result, response.isChanged());
    }
  }

  /**
   * Copies the comment with only its commit id replaced by the local one.
   */
  private static ReviewEntry attachToPullRequest(@NotNull RevisionId commitId, @NotNull ReviewEntry rewiredComment) {
    if (commitId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (rewiredComment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      return new ReviewEntry((GitHubRepositoryId)rewiredComment.getRepository(), rewiredComment.getTimestamp(), commitId, rewiredComment.getDate(), rewiredComment.getTitle(), rewiredComment.getAuthor());
    }
  }

  /**
   * Same as the overload above for review entries, copying number, model and details too.
   */
  private static PullRequestEntry attachToPullRequest(@NotNull RevisionId commitId, @NotNull PullRequestEntry rewiredEntry) {
    if (commitId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (rewiredEntry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      return new PullRequestEntry((GitHubRepositoryId)rewiredEntry.getRepository(), rewiredEntry.getTimestamp(), commitId, rewiredEntry.getDate(), rewiredEntry.getTitle(), rewiredEntry.getNumber(), rewiredEntry.getModel(), rewiredEntry.getAuthor(), rewiredEntry.getDetails());
    }
  }

  /**
   * Loads the project's GitHub configurations. When there are none, it returns null and shows an
   * error dialog only if forced is true.
   */
  public static GitHubConfigList findConfiguration(@NotNull BranchContext project, @NotNull RepositoryContext4 connectionFactory, boolean forced, @NotNull ActionContext shell) {
    if (project == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (connectionFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else {
      GitHubConfigList config = GitHubAction.loadConfigs(project, connectionFactory);
      if (config == null) {
        LOG.info("Configuration is null.");
        if (forced) {
          Dialogs.showError("GitHub", "GitHub is not configured.", "You can configure your GitHub account in the Preferences.", false, shell);
        }

        return null;
      } else {
        return config;
      }
    }
  }
}
