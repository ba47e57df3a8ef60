/*
 * A Runnable that ClosedPullRequestsListener posts to the SWT thread; it makes the listener's page
 * re-read the target.
 */
package norterex;

class ClosedPullRequestsRefresher implements Runnable {
    ClosedPullRequestsRefresher(ClosedPullRequestsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.owner.refresh();
    }

    final ClosedPullRequestsListener listener;
}
