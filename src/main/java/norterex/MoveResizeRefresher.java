/*
 * Listener that asks the owning panel to redraw its texts both when the watched control moves and
 * when it is resized.
 */
package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class MoveResizeRefresher extends ControlAdapter {
    final AbstractLinkPanel owner;

    MoveResizeRefresher(final AbstractLinkPanel owner) {
        super();
        this.owner = owner;
    }

    @Override public void controlMoved(final ControlEvent e) {
        this.owner.redrawTexts();
    }

    @Override public void controlResized(final ControlEvent e) {
        this.owner.redrawTexts();
    }
}
