/*
 * Bridges repository change notifications to the details view: each onRefresh casts its argument
 * to LabelProvider and passes the stored callback to SwtThreads.runInSwtThread.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.SwtThreads;

class CommitRefreshListener implements ChangeListener {
    final CommitDetailsView view;
    final Runnable callback;

    
    CommitRefreshListener(final CommitDetailsView view, final Runnable callback) {
        this.view = view;
        this.callback = callback;
    }


    public void onRepoChanged(final LabelProvider habit) { SwtThreads.runInSwtThread(this.callback); }
    /**
     * The cast expects every notification to carry the LabelProvider.
     */
    @Override public void onRefresh(final Object t) { this.onRepoChanged((LabelProvider)t); }
}
