/*
 * Adapts the API's page callback to a PageConsumer. Each loaded page of pull-request info is
 * expanded into entries for the repository and passed on. With a null consumer, pages are dropped,
 * which fetchIncomingPullRequests relies on when given no consumer.
 */
package norterex;

import java.util.List;

final class RepositoryPageListener implements PullRequestsCallback {
  final PageConsumer listener;

  final GitHubRepositoryId repository;

  RepositoryPageListener(PageConsumer listener, GitHubRepositoryId repository) {
    this.listener = listener;
    this.repository = repository;
  }

  @Override
  public void onPullRequestsLoaded(List<PullRequestInfo> pullRequestInfos) {
    if(pullRequestInfos ==  null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      if (this.listener != null) {
        this.listener.accept(GitHubRepositoryRefresher.expandPullRequests(this.repository, pullRequestInfos));
      }

    }
  }
}
