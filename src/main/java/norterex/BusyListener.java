/*
 * Shows a wait message and busy progress while background work runs. The history panel's loading
 * flag is the guard, so a repeated start or finish does nothing. Both callbacks must run on the
 * SWT thread.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

class BusyListener implements BackgroundListener {
    final ViewRefresherBase panel;
    final Repository2 owner;
    final ProgressHandle progressHandle;

    BusyListener(Repository2 owner,
                 ViewRefresherBase panel,
                 ProgressHandle progressHandle) {
        this.owner = owner;
        this.panel = panel;
        this.progressHandle = progressHandle;
    }

    @Override
    public void onStarted() {
        SwtThreads.checkSwtThread();

        // Either check skips the busy state: a start while already loading changes nothing, and a
        // ready session gets no wait message.
        if (owner.historyPanel.isLoading()) {
            return;
        }
        if (owner.getRepositorySession().isReady()) {
            return;
        }

        owner.historyPanel.setLoading(true);
        this.panel.showMessage("Please wait");
        progressHandle.setBusy(true);
    }

    @Override
    public void onFinished() {
        SwtThreads.checkSwtThread();

        if (!owner.historyPanel.isLoading()) {
            return;
        }
        // finish runs on every finish that follows a start; when the session is ready, the loading
        // flag and busy progress are left as they are.
        panel.finish();
        if (owner.getRepositorySession().isReady()) {
            return;
        }

        owner.historyPanel.setLoading(false);
        progressHandle.setBusy(false);
    }
}
