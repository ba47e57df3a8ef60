/*
 * A Runnable that, when run, hands the refresher's callback null comments for the refresher's
 * project. It reads both fields at run time, not at construction.
 */
package norterex;

/**
 * Clears the callback's comments, with null items and unchanged.
 */
class ClearCommentsRunnable implements Runnable {

  final GitHubProjectRefresher refresher;

  ClearCommentsRunnable(GitHubProjectRefresher refresher) {
    this.refresher = refresher;
  }

  @Override
  public void run() {
    this.refresher.callback.setComments(this.refresher.project, null, false, null);
  }
}
