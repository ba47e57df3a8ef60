/*
 * Turns every value change into an UpdateRunnable run on the SWT thread. It passes itself along,
 * and its owner field holds the panel.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ValueListener;

class GraphResetListener implements ValueListener {
    final OwnerPanel owner;

    GraphResetListener(OwnerPanel owner) {
        this.owner = owner;
    }

    public void onUpdate(ChangeEvent event) {
        // The event is unused; the graph reset always runs on the SWT thread.
        SwtThreads.runInSwtThread(new UpdateRunnable(this));
    }

    @Override
    public void valueChanged(Object o) {
        // A value that is not a ChangeEvent fails here with ClassCastException, before anything is
        // scheduled.
        onUpdate((ChangeEvent) o);
    }
}
