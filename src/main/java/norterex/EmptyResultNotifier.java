/*
 * Clears the account's comments in the comment manager; scheduled on the SWT thread when no
 * configuration is found.
 */
package norterex;

class EmptyResultNotifier implements Runnable {

  EmptyResultNotifier(BitbucketProjectRefresher refresher) {
    this.owner = refresher;
  }

  final BitbucketProjectRefresher owner;

  @Override
  public void run() {
    this.owner.callback.setComments(this.owner.account, null, false, null);
  }
}
