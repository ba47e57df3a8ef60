/*
 * Receives each batch of loaded pull requests and forwards it as rows built by wrapPullRequests.
 * When the listener is null, as BitbucketRefresher passes it, batches are dropped.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class PullRequestCallback implements RepositoryListCallback {
  final PullRequestListener callback;
  final RepositoryId repository;

  PullRequestCallback(PullRequestListener cb, RepositoryId repository) {
    this.callback = cb;
    this.repository = repository;
  }

  @Override
  public void onRepositoriesLoaded(@NotNull List pullRequests) {
    if (pullRequests == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (this.callback != null)
      this.callback.onPullRequests(BitbucketRefresher.wrapPullRequests(this.repository, pullRequests));
  }
}
