/*
 * Forwards model change notifications to the panel: onRefresh casts its argument to ResetListener
 * and passes an ObservingPanelRefresh to SwtThreads.runInSwtThread.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.SwtThreads;

class ObservingPanelListener implements ChangeListener {
    final ObservingPanel panel;

    
    ObservingPanelListener(final ObservingPanel panel) { this.panel = panel; }
    

    public void handleModelChanged(final ResetListener model) { SwtThreads.runInSwtThread(new ObservingPanelRefresh(this)); }
    @Override public void onRefresh(final Object t) { handleModelChanged((ResetListener)t); }
}
