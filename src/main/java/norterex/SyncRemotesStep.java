/*
 * Synchronizes the local review database with its configured remotes in two passes. First every
 * remote is fetched and pulled, then every remote is pushed through NotePullRequestService, with a
 * status line reported after each pass.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SyncRemotesStep extends SingleKeyOperation {
  final ReviewSyncTask session;

  SyncRemotesStep(ReviewSyncTask session, RepositoryFileMapper fileMapper) {
    super(fileMapper);
    this.session = session;
  }

  @Override
  protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext execContext, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
    if (entry == null)        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (repository == null)   throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (reporter == null)     throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    if (execContext == null)  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    if (flags == null)        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    if (cancelToken == null)  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));

    ReviewDatabase reviewDatabase = new ReviewDatabase(repository);

    RestrictedSet remoteSet = reviewDatabase.getReviewState();
    // Without a review state the step ends at once and does nothing.
    if (remoteSet == null) {
      return null;
    }

    Set<RemoteName> remotes = remoteSet.getValues();
    // A review state with no remotes is reported as an error to the user instead of being skipped
    // silently.
    if (remotes.isEmpty()) {
      throw new ProcessException(
        "No remotes to sync with.",
        "There must be a remote review database configured which the local review database can be synced with.");
    }

    OutputListener outputListener = reporter.getStatus();

    boolean fetched = false;
    // Uses |= rather than || so fetchReviewsFrom and pullFor run for every remote even after one
    // has already returned true.
    for (RemoteName remote : remotes) {
      ReviewDatabase.fetchReviewsFrom(remote, repository, outputListener);
      fetched |= reviewDatabase.pullFor(remote);
    }

    reporter.info(fetched ? "New changes fetched" : "Nothing fetched");

    NotePullRequestService prService = new NotePullRequestService(repository);
    boolean pushed = false;
    // Pushing starts only after all remotes have been fetched and pulled; pushed becomes true if
    // any remote's sync reports a change.
    for (RemoteName remote : remotes) {
      pushed |= prService.syncRepository(remote, outputListener);
    }

    reporter.info(pushed ? "Changes pushed" : "Nothing pushed");

    // Returns no follow-up handler on any path that gets this far.
    return null;
  }
}
