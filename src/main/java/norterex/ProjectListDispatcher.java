/*
 * Listener that ProjectRefresh hands to fetchPullRequests; each loaded page of review items is
 * passed to SwtThreads.runAsync as a ProjectListUpdate, so the view is updated through SwtThreads
 * rather than directly from the fetching code.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class ProjectListDispatcher implements ReviewPageListener {
    final ProjectRefresh refresh;

    ProjectListDispatcher( ProjectRefresh refresh ) {
        this.refresh = refresh;
    }

    @Override
    public void onListLoaded( @NotNull List list ) {
        SwtThreads.runAsync( new ProjectListUpdate( this, list ) );
    }
}
