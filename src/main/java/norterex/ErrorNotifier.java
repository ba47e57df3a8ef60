/*
 * A Runnable that clears the refresher's comment display for its project by passing null items
 * with no change flag.
 */
package norterex;

class ErrorNotifier implements Runnable {

  final GitHubProjectRefresher refresher;

  ErrorNotifier(GitHubProjectRefresher refresher) {
    this.refresher = refresher;
  }

  @Override
  public void run() {
    this.refresher.callback.setComments(this.refresher.project, null, false, null);
  }
}
