/*
 * Queued task that runs one fetch and routes its progress text to the model's status message. When
 * requireReady is set and the model disallows loading, it returns without fetching.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ProviderCommentsTask implements QueuedTask {

  final boolean requireReady;

  final CommentFetcher fetcher;

  final HostingProviderModel provider;

  ProviderCommentsTask(HostingProviderModel provider, boolean requireReady, CommentFetcher fetcher) {
    this.provider = provider;
    this.requireReady = requireReady;
    this.fetcher = fetcher;
  }

  @Override
  @NotNull
  public String getName() {
    return "Provider-Comments";
  }

  @Override
  public void run(@NotNull CancelToken cancelToken) throws Cancellation {

    try {

      if (requireReady && !provider.isLoadingAllowed()) {
        return;
      }

      fetcher.fetchComments(new ProviderStatusListener(this), cancelToken);
    } finally {
      provider.setStatusMessage(null);
      provider.setFetching(false);
    }
  }
}
