/*
 * On the SWT thread, shows the 'Refresh failed' warning once per refresher by clearing the shared
 * failureNotified flag, then clears the account's comments.
 */
package norterex;

class FailureNotifier implements Runnable {
  final BitbucketProjectRefresher owner;

  FailureNotifier(BitbucketProjectRefresher refresher) {
    this.owner = refresher;
  }

  @Override
  public void run() {
    if (this.owner.failureNotified) {
      Dialogs.showWarning("Bitbucket", "Refresh failed.", "Probably your Bitbucket configuration is invalid.", false, this.owner.owner);
      this.owner.failureNotified = false;
    }
    this.owner.callback.setComments(this.owner.account, null, false, null);
  }
}
