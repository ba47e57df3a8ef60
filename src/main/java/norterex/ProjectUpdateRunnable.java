/*
 * Runnable that publishes a ProjectRefresh's accumulated pull-request set to the view with the
 * latest listing's isChanged flag. It keeps a reference to the shared set, not a copy.
 */
package norterex;

import java.util.Set;

class ProjectUpdateRunnable implements Runnable {
    final Set pullRequests;
    final RemoteListing result;
    final ProjectRefresh refresh;

    ProjectUpdateRunnable( ProjectRefresh refresh, Set pullRequests, RemoteListing result ) {
        this.refresh = refresh;
        this.pullRequests = pullRequests;
        this.result = result;
    }

    @Override
    public void run() {
        refresh.view.setComments( refresh.session, pullRequests, result.isChanged(), null );
    }
}
