/*
 * Forwards each loaded page to the UI. The list is wrapped in a PageResultNotifier and handed to
 * SwtThreads.runAsync, so the refresher's callback receives it on the SWT thread.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.SwtThreads;

class PageResultForwarder implements PageConsumer {

  final GitHubProjectRefresher refresher;

  PageResultForwarder(GitHubProjectRefresher refresher) {
    this.refresher = refresher;
  }

  @Override
  public void accept(List<GitHubPullRequestEntry> pullRequests) {
    if (pullRequests == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      SwtThreads.runAsync(new PageResultNotifier(this, pullRequests));
    }

  }
}
