/*
 * A Runnable that shows one page of pull-request entries for the refresher's project in its
 * comment manager, always flagged as unchanged.
 */
package norterex;

import java.util.List;

class PageResultNotifier implements Runnable {
  final List pullRequests;

  final PageResultForwarder forwarder;

  PageResultNotifier(PageResultForwarder forwarder, List pullRequests) {
    this.forwarder = forwarder;
    this.pullRequests = pullRequests;
  }

  @Override
  public void run() {
    this.forwarder.refresher.callback.setComments(this.forwarder.refresher.project, this.pullRequests, false, null);
  }
}
