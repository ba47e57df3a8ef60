/*
 * Refreshes the pull request list for one account without reading comments. It looks up the
 * Bitbucket configuration, then walks the configured remotes that pass the optional filter,
 * listing each one's pull requests through BitbucketRefresher.loadPullRequests. Partial batches
 * reach the comment manager through PullRequestListenerAdapter, and after each repository
 * ResultPublisher posts the running set of rows on the SWT thread. A missing configuration posts
 * an empty result through EmptyResultNotifier. A failure is logged and posts FailureNotifier,
 * which shares the failureNotified flag with this class so the warning dialog appears at most once
 * per refresher.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class BitbucketProjectRefresher implements CommentFetcher {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.bitbucket.project.refresh"); //NON-NLS
  /**
   * Repositories to refresh; null means every configured remote is refreshed, as isIncluded shows.
   */
  private final Set repositoryFilter;
  private final RepositoryContext4 context;
  /**
   * Starts equal to enabled and is cleared by FailureNotifier after its warning. It also decides
   * whether a missing configuration shows the info dialog.
   */
  boolean failureNotified;
  private final boolean enabled;
  final ActionContext owner;
  final PullRequestCommentManager callback;
  final BranchContext account;

  public BitbucketProjectRefresher(@NotNull BranchContext c, @NotNull PullRequestCommentManager callback, boolean enabled, Set repositoryFilter, @NotNull RepositoryContext4 context, @NotNull ActionContext owner) {
    if (c == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (callback == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"1"}));
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"4"}));
    if (owner == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"5"}));
    this.account = c;
    this.enabled = enabled;
    this.failureNotified = enabled;
    this.repositoryFilter = repositoryFilter;
    this.context = context;
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void fetchComments(@NotNull TextSink reporter, @NotNull CancelToken cancel) throws Cancellation {
    if (reporter == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (cancel == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"1"}));
    // Passing failureNotified means the 'not configured' dialog only appears while no failure
    // warning has been shown yet.
    BitbucketConfig config = BitbucketRefresher.getConfiguration(this.account, this.context, this.failureNotified, this.owner);
    if (config == null) {
      SwtThreads.runInSwtThread(new EmptyResultNotifier(this));
      return;
    }
    // Accumulates rows across repositories, so each ResultPublisher posts everything found so far,
    // not only the current repository.
    Set result = new HashSet();
    List allRepositories = BitbucketConfig.collectRemotes(config);
    for (Iterator iterator = allRepositories.iterator(); iterator.hasNext(); ) {
      RepositoryId repository = (RepositoryId)iterator.next();
      if (!isIncluded(repository)) {
        log.debug("Skipping refreshing of '" + repository + "'.");
        continue;
      }
      log.info("Refreshing repository '" + repository + "'.");
      try {
        if (false) {
          // lets the compiler accept the IOException catch clause below
          throw (IOException)null;
        }
        BitbucketPullRequestClient api = BitbucketAction.createConnection(this.enabled, this.context, this.account, repository, this.owner).getFirst();
        // Checked after connecting and before listing, so a cancel returns without posting
        // anything for this repository.
        Cancellation.throwIfCancelled(cancel);
        reporter.log("Reading incoming pull requests from '" + repository.getName() + "'.");
        RemoteListing incoming = BitbucketRefresher.loadPullRequests(api, new PullRequestListenerAdapter(this));
        result.addAll(incoming.getItems());
        SwtThreads.runInSwtThread(new ResultPublisher(this, result, incoming));
      } catch (ProcessCancelledException e) {
        return;
      } catch (IOException e) {
        // handleError always returns false, so the first failure ends the loop and later
        // repositories are not refreshed.
        if (handleError(e))
          continue;
        return;
      } catch (ProcessException e) {
        if (handleError(e))
          continue;
        return;
      }
    }
  }

  private boolean isIncluded(RepositoryId repositoryId) {
    return (this.repositoryFilter == null || this.repositoryFilter.contains(repositoryId));
  }

  /**
   * Logs the failure and schedules FailureNotifier on the SWT thread, which clears the shown
   * comments; the false result makes the caller stop.
   */
  private boolean handleError(Exception e) {
    log.error(e.getMessage(), e);
    SwtThreads.runInSwtThread(new FailureNotifier(this));
    return false;
  }
}
