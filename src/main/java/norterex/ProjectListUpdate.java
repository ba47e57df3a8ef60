/*
 * Runnable that pushes one loaded page of review items into the view for the dispatcher's refresh
 * session, always marked as unchanged.
 */
package norterex;

import java.util.List;

class ProjectListUpdate implements Runnable {
    final List items;
    final ProjectListDispatcher dispatcher;

    ProjectListUpdate( ProjectListDispatcher dispatcher, List items ) {
        this.dispatcher = dispatcher;
        this.items = items;
    }

    @Override
    public void run() {
        dispatcher.refresh.view.setComments( dispatcher.refresh.session, items, false, null );
    }
}
