/*
 * A Runnable that passes the accumulated pull-request set to the refresher's callback, flagged
 * with the changed state of the most recent repository's listing.
 */
package norterex;

import java.util.Set;

class RefreshResultNotifier implements Runnable {
  final Set items;

  final RemoteListing page;

  final GitHubProjectRefresher refresher;

  RefreshResultNotifier(GitHubProjectRefresher refresher,
      Set items, RemoteListing page) {
    this.refresher = refresher;
    this.items = items;
    this.page = page;
  }

  @Override
  public void run() {
    this.refresher.callback.setComments(this.refresher.project, this.items, this.page.isChanged(), null);
  }
}
