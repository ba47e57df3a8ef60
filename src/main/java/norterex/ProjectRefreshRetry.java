/*
 * Runnable queued when no configuration is found; it clears the view's comments for the refresh
 * session by passing null items.
 */
package norterex;

class ProjectRefreshRetry implements Runnable {
    final ProjectRefresh refresh;

    ProjectRefreshRetry( ProjectRefresh refresh ) {
        this.refresh = refresh;
    }

    @Override
    public void run() {
        refresh.view.setComments( refresh.session, null, false, null );
    }
}
