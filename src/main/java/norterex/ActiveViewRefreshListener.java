/*
 * Bridges view-change events to a refresh of the changes presenter. The refresh is always posted
 * to the SWT thread rather than run in the thread that reported the change.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

/**
 * Re-derives state when the active view changes. Handing off to the SWT thread keeps reload's
 * thread check satisfied.
 */
class ActiveViewRefreshListener implements com.miratra.core.gui.ViewListener {
     final ChangesPresenter presenter;
     ActiveViewRefreshListener(ChangesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void viewChanged() {
        SwtThreads.runInSwtThread(new ChangesRefreshTask(this));
    }
}
