/*
 * Turns every event it receives from the force-text control into a ChangedRecompareTask passed to
 * the dialog's runInWorker.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ReloadEventListener implements Listener {
    final AbstractCompareDialog dialog;

    ReloadEventListener(AbstractCompareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleEvent(Event event) {
        this.dialog.runInWorker(new ChangedRecompareTask(this));
    }
}
