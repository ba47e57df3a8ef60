/*
 * Delivers one batch of pull request rows to the comment manager for the refresher's account, with
 * the changed flag false.
 */
package norterex;

import java.util.List;

class PullRequestsPoster implements Runnable {
  final List pullRequests;
  final PullRequestListenerAdapter listener;

  PullRequestsPoster(PullRequestListenerAdapter listener, List pullRequests) {
    this.listener = listener;
    this.pullRequests = pullRequests;
  }

  @Override
  public void run() {
    this.listener.owner.callback.setComments(this.listener.owner.account, this.pullRequests, false, null);
  }
}
