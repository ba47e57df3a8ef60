/*
 * Posts the refresher's accumulated row set to the comment manager, flagged as changed when the
 * latest repository listing changed.
 */
package norterex;

import java.util.Set;

class ResultPublisher implements Runnable {

  final Set pullRequests;
  final RemoteListing result;
  final BitbucketProjectRefresher owner;

  ResultPublisher(BitbucketProjectRefresher callback, Set results, RemoteListing result) {
    this.owner = callback;
    this.pullRequests = results;
    this.result = result;
  }

  @Override
  public void run() {
    this.owner.callback.setComments(this.owner.account, this.pullRequests, this.result.isChanged(), null);
  }
}
