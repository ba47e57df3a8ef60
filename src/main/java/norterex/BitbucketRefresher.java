/*
 * Performs a full Bitbucket refresh into a BitbucketRepository cache. It seeds indexes from the
 * cached pending pull requests and comment events, and obtains a connection for every repository
 * that may be shown. It then loads locally stored request records and, for each repository to
 * refresh, reads its info, its incoming and outgoing pull requests and their comments. After each
 * repository, the deduplicated rows go to cache.refresh and the merged events to cache.update, so
 * partial progress is visible; a final update merges once more. The static helpers
 * getConfiguration, loadPullRequests and wrapPullRequests also serve BitbucketProjectRefresher and
 * PullRequestCallback.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BitbucketRefresher implements CommentFetcher {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.bitbucket.log.refresh"); //NON-NLS
  /**
   * Maximum pages fetched per pull request listing, read once when the class loads;
   * commentPageLimit plays the same role for comment listings.
   */
  private static final int pullRequestPageLimit = ConfigReader.getInt("bitbucket.pullRequestPageLimit", 1, 2147483647, 3);
  private static final int commentPageLimit = ConfigReader.getInt("bitbucket.commentPageLimit", 1, 2147483647, 3);
  private final RepositoryOpener callback;
  private final RepositoryContext4 context;
  private final Set extraRepositories;
  /**
   * Starts equal to enabled; handleError clears it after the first warning dialog, so one refresh
   * shows at most one warning.
   */
  private boolean failureNotified;
  private final boolean enabled;
  private final ActionContext owner;
  private final PullRequestSync finisher;
  private final BitbucketRepository cache;
  private final BranchContext account;

  /**
   * Returns the account's Bitbucket configuration or null. When it is null and notUserRequest is
   * true, an info dialog points the user to the Preferences first.
   */
  public static BitbucketConfig getConfiguration(@NotNull BranchContext c, @NotNull RepositoryContext4 context, boolean notUserRequest, @NotNull ActionContext action) {
    if (c == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"1"}));
    if (action == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"3"}));
    BitbucketConfig configuration = BitbucketAction.findConfiguration(c, context);
    if (configuration == null) {
      log.debug("Configuration is null.");
      if (notUserRequest)
        Dialogs.showInfo("Bitbucket", "Bitbucket is not configured.", "You can configure your Bitbucket account in the Preferences.", false, action);
      return null;
    }
    return configuration;
  }

  @NotNull
  public static RemoteListing loadPullRequests(BitbucketPullRequestClient api, PullRequestListener cb) {
    RepositoryId repository = api.getRepository();
    RemoteListing incoming = api.listPullRequests(pullRequestPageLimit, new PullRequestCallback(cb, repository));
    RemoteListing c = new RemoteListing(wrapPullRequests(repository, incoming.getItems()), incoming.isChanged());
    if (c == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    return c;
  }

  public BitbucketRefresher(@NotNull BranchContext c, @NotNull BitbucketRepository cache, boolean enabled, Set extraRepositories, @NotNull RepositoryOpener callback, @NotNull PullRequestSync finisher, @NotNull RepositoryContext4 context, @NotNull ActionContext owner) {
    if (c == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (cache == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"1"}));
    if (callback == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"4"}));
    if (finisher == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"5"}));
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"6"}));
    if (owner == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"7"}));
    this.account = c;
    this.cache = cache;
    this.enabled = enabled;
    this.failureNotified = enabled;
    this.extraRepositories = extraRepositories;
    this.callback = callback;
    this.context = context;
    this.owner = owner;
    this.finisher = finisher;
  }

  @Override
  public void fetchComments(@NotNull TextSink reporter, @NotNull CancelToken cancel) throws Cancellation {
    if (reporter == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (cancel == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"1"}));
    // Clears the previous status so only errors from this run appear.
    this.cache.setStatusMessage((String)null);
    BitbucketConfig config = (BitbucketConfig)this.cache.getCurrentState();
    // Without a current state there is nothing to refresh. apply is called and the method returns
    // before the try, so the finisher is not told.
    if (config == null) {
      this.cache.apply();
      return;
    }
    StringBuilder statusMessage = new StringBuilder();
    UserIndex indexedPullRequests = UserIndex.create();
    UserIndex allComments = UserIndex.create();
    UserIndex commentsPerRepository = UserIndex.create();
    Map connections = new HashMap();
    // Seeds the indexes from the cache so repositories that are not refreshed keep their pull
    // requests and comment events.
    Set prsWithoutComments = this.cache.getPendingPulls();
    if (prsWithoutComments != null)
      for (Iterator iterator = prsWithoutComments.iterator(); iterator.hasNext(); ) {
        PullRequestRow m = (PullRequestRow)iterator.next();
        indexedPullRequests.put(m.getRepository(), m);
      }
    Set statuses = this.cache.getItems();
    if (statuses != null)
      for (Iterator iterator = statuses.iterator(); iterator.hasNext(); ) {
        HistoryEvent s = (HistoryEvent)iterator.next();
        allComments.put((RepositoryId)s.getRepository(), s);
      }
    try {
      // Insertion-ordered union of configured remotes, repositories that already have cached
      // comments and the extra repositories. A connection is obtained for each, so update receives
      // one for every repository it may show.
      LinkedHashSet visibleRepositories = new LinkedHashSet();
      visibleRepositories.addAll(RemoteList.collectRemotes(config));
      visibleRepositories.addAll(allComments.keys());
      if (this.extraRepositories != null)
        visibleRepositories.addAll(this.extraRepositories);
      for (Iterator repositoryIt = visibleRepositories.iterator(); repositoryIt.hasNext(); ) {
        RepositoryId repositoryId = (RepositoryId)repositoryIt.next();
        log.debug("Creating RepositoryAPI for " + repositoryId);
        try {
          connections.put(repositoryId, BitbucketAction.createConnection(this.enabled, this.context, this.account, repositoryId, this.owner).getSecond());
        } catch (ProcessCancelledException e) {
          log.debug(" ... cancelled");
          return;
        } catch (ProcessException e) {
          // handleError returns false, so one failed connection ends the whole refresh after
          // logging.
          if (handleError(e, statusMessage, this.cache))
            continue;
          log.debug(" ... " + e.getMessage());
          return;
        }
      }
      BitbucketPullRequestClient api;
      // Loads local request records keyed by pull request id; they let resolved rows be matched to
      // a local origin below. The loader is closed in finally even when collecting fails.
      LocalRepository loader = (new LocalRepositoryLoader(this.context.getCommitStore(), false, this.owner)).load(this.account, 2);
      Map requestRecords;
      try {
        if (false) {
          // lets the compiler accept the catch clause below
          throw (ProcessException)null;
        }
        requestRecords = AbstractPullRequestManager.collectPulls(loader);
      } catch (ProcessException e) {
        handleError(e, statusMessage, this.cache);
        return;
      } finally {
        loader.close();
      }
      // With no extra repositories every configured remote is refreshed; otherwise only the extras
      // are.
      for (Iterator<RepositoryId> refreshIt = (this.extraRepositories == null) ? new HashSet(RemoteList.collectRemotes(config)).iterator() : this.extraRepositories.iterator(); refreshIt.hasNext(); ) {
        RepositoryId repositoryId = refreshIt.next();
        log.info("Refreshing repository '" + repositoryId + "'.");
        // Drops this repository's stale entries first so old and new data are not mixed.
        indexedPullRequests.remove(repositoryId);
        commentsPerRepository.remove(repositoryId);
        try {
          api = BitbucketAction.createConnection(this.enabled, this.context, this.account, repositoryId, this.owner).getFirst();
          reporter.log("Reading repository info from '" + repositoryId.getName() + "'.");
          RemoteRepository2 remoteRepository = api.fetchRepositoryInfo();
          Cancellation.throwIfCancelled(cancel);
          indexedPullRequests.remove(repositoryId);
          reporter.log("Reading incoming pull requests from '" + repositoryId.getName() + "'.");
          // A null listener means no intermediate batches are reported; only the final listing is
          // used.
          RemoteListing incoming = loadPullRequests(api, null);
          indexedPullRequests.put(repositoryId, incoming.getItems());
          Cancellation.throwIfCancelled(cancel);
          reporter.log("Reading outgoing pull requests from '" + repositoryId.getName() + "'.");
          // Outgoing rows are this repository's pull requests opened against its fallback
          // repository.
          RemoteListing outgoing = fetchOutgoing(remoteRepository, api);
          indexedPullRequests.put(repositoryId, outgoing.getItems());
          Cancellation.throwIfCancelled(cancel);
          // Pushes the deduplicated rows for all indexed repositories; the changed flag is true if
          // either listing changed.
          this.cache.refresh(this.account, selectComments(indexedPullRequests, config), (incoming.isChanged() || outgoing.isChanged()), this.callback);
          Cancellation.throwIfCancelled(cancel);
          reporter.log("Reading comments from '" + repositoryId.getName() + "'.");
          boolean refreshed = false;
          for (Iterator rowIt = indexedPullRequests.get(repositoryId).iterator(); rowIt.hasNext(); ) {
            PullRequestRow t = (PullRequestRow)rowIt.next();
            CommitInfo historyEvent = t.getBitbucketPullRequest();
            RepositoryId author = (RepositoryId)historyEvent.getTargetAnchor().getRemote();
            RepositoryAccessor repository;
            // A resolved row needs a local request record whose headers the source commit matches,
            // and rows without one are skipped. Its comments are read against the record's origin
            // instead of the source commit.
            if (t.isResolved()) {
              RequestRecord requestRecord = (RequestRecord)requestRecords.get(historyEvent.getId());
              if (requestRecord == null || !((PrefixMatcher)historyEvent.getSourceAnchor().getCommit()).matchesRepository(requestRecord.getHeaders()))
                continue;
              repository = new RepositoryWrapper(requestRecord.getOrigin());
            } else {
              repository = t.getBitbucketPullRequest().getSourceAnchor().getCommit();
            }
            RevisionId localRepository = api.resolveCommit(repository);
            // Comments are read through the target repository's client. The third element of the
            // result tells whether they changed, so refreshed becomes true if any pull request's
            // comments changed.
            BitbucketPullRequestClient otherApi = api.forRepository(author);
            WalkStep cc = otherApi.getComments(historyEvent, localRepository, commentPageLimit);
            refreshed |= ((Boolean)cc.getThird()).booleanValue();
            commentsPerRepository.put(repositoryId, new ArrayList((Collection)cc.getFirst()));
            commentsPerRepository.put(repositoryId, new ArrayList((Collection)cc.getSecond()));
            // Reuses this repository's connection for the target repository so update can find one
            // for it.
            connections.put(author, connections.get(repositoryId));
          }
          Cancellation.throwIfCancelled(cancel);
          // Merges fresh events with cached ones, keeping a cached event only when no fresh event
          // has the same id.
          this.cache.update(mergeActivities(commentsPerRepository, allComments), connections, refreshed);
          Cancellation.throwIfCancelled(cancel);
        } catch (ProcessCancelledException e) {
          return;
        } catch (IOException e) {
          // On failure the repository's partial entries are dropped; handleError returns false, so
          // the loop stops here.
          indexedPullRequests.remove(repositoryId);
          commentsPerRepository.remove(repositoryId);
          if (handleError(e, statusMessage, this.cache))
            continue;
          return;
        } catch (ProcessException e) {
          indexedPullRequests.remove(repositoryId);
          commentsPerRepository.remove(repositoryId);
          if (handleError(e, statusMessage, this.cache))
            continue;
          return;
        }
      }
      // When only the extras were refreshed, the final merge keeps the cached comments, so the
      // repositories that were not refreshed retain their comments.
      this.cache.update(mergeActivities(commentsPerRepository, this.extraRepositories == null ? UserIndex.create() : allComments), connections, this.cache.isComplete());
    } finally {
      // Runs on every exit from the try, including cancellation and errors, so the finisher gets
      // the cache's final message and flags.
      this.finisher.setMessage(this.cache.getMessage(), this.cache.isComplete(), this.cache.isShowAll());
    }
  }

  /**
   * Appends the message to the running status text and stores that text in the cache. A warning
   * dialog is shown only while failureNotified is set, and the false result makes callers stop.
   */
  private boolean handleError(Exception e, StringBuilder statusMessage, BitbucketRepository cache) {
    log.error(e.getMessage(), e);
    statusMessage.append(e.getMessage());
    statusMessage.append("\n");
    cache.setStatusMessage(statusMessage.toString());
    if (this.failureNotified) {
      Dialogs.showWarning("Bitbucket", "Refresh failed.", statusMessage.toString(), false, this.owner);
      this.failureNotified = false;
    }
    return false;
  }

  /**
   * Turns each pull request into a primary row, plus a second non-primary row when its source
   * remote equals id. Example: a pull request opened from id itself yields two rows, and one
   * opened from a fork yields one row.
   */
  static List wrapPullRequests(RepositoryId id, List pullRequests) {
    List entries = new ArrayList();
    for (Iterator iterator = pullRequests.iterator(); iterator.hasNext(); ) {
      CommitInfo pullRequest = (CommitInfo)iterator.next();
      entries.add(PullRequestRow.create(id, true, pullRequest));
      if (((RepositoryId)pullRequest.getSourceAnchor().getRemote()).equals(id))
        entries.add(PullRequestRow.create(id, false, pullRequest));
    }
    return entries;
  }

  @NotNull
  private static Set selectComments(@NotNull UserIndex index, @NotNull BitbucketConfig cfg) {
    if (index == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (cfg == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"1"}));
    List onServer = RemoteList.collectRemotes(cfg);
    Set rows = new HashSet();
    Set resolvedIds = new HashSet();
    Set unresolvedIds = new HashSet();
    Set idSet = index.keys();
    for (Iterator iterator = idSet.iterator(); iterator.hasNext(); ) {
      RepositoryId id = (RepositoryId)iterator.next();
      if (!onServer.contains(id))
        continue;
      Set set = index.get(id);
      for (Iterator rowIt = set.iterator(); rowIt.hasNext(); ) {
        PullRequestRow r = (PullRequestRow)rowIt.next();
        Set ids = r.isResolved() ? resolvedIds : unresolvedIds;
        Object pullRequestId = r.getBitbucketPullRequest().getId();
        if (!ids.add(pullRequestId))
          continue;
        rows.add(r);
      }
    }
    if (rows == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    return rows;
  }

  @NotNull
  private static Collection mergeActivities(@NotNull UserIndex added, @NotNull UserIndex removed) {
    if (added == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (removed == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"1"}));
    Set addedIds = new HashSet();
    Set updated = new HashSet();
    for (Iterator iterator = added.keys().iterator(); iterator.hasNext(); ) {
      RepositoryId id = (RepositoryId)iterator.next();
      Set set = added.get(id);
      for (Iterator addedEventIt = set.iterator(); addedEventIt.hasNext(); ) {
        HistoryEvent o = (HistoryEvent)addedEventIt.next();
        updated.add(o);
        addedIds.add(o.getId());
      }
    }
    for (Iterator removedIdIt = removed.keys().iterator(); removedIdIt.hasNext(); ) {
      RepositoryId id = (RepositoryId)removedIdIt.next();
      Set set = removed.get(id);
      for (Iterator removedEventIt = set.iterator(); removedEventIt.hasNext(); ) {
        HistoryEvent o = (HistoryEvent)removedEventIt.next();
        if (addedIds.contains(o.getId()))
          continue;
        updated.add(o);
      }
    }
    if (updated == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    return updated;
  }

  /**
   * Lists the fallback repository's pull requests and keeps, as non-primary rows, only those whose
   * source is this repository. Without a fallback the result is empty and unchanged.
   */
  private static RemoteListing fetchOutgoing(RemoteRepository2 remoteRepository, BitbucketPullRequestClient api) {
    RepositoryId defaultRepository = remoteRepository.getFallback();
    if (defaultRepository == null)
      return new RemoteListing(Collections.emptyList(), false);
    BitbucketPullRequestClient outgoingApi = api.forRepository(defaultRepository);
    List outgoingPullRequests = new ArrayList();
    RemoteListing outgoing = outgoingApi.listPullRequests(pullRequestPageLimit, null);
    for (Iterator<CommitInfo> iterator = outgoing.getItems().iterator(); iterator.hasNext(); ) {
      CommitInfo commitInfo = iterator.next();
      if (!ObjectUtil.equal(remoteRepository.getRepositoryId(), commitInfo.getSourceAnchor().getRemote()))
        continue;
      outgoingPullRequests.add(PullRequestRow.create(api.getRepository(), false, commitInfo));
    }
    return new RemoteListing(outgoingPullRequests, outgoing.isChanged());
  }
}
