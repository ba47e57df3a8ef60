/*
 * Resize listener that asks the owning panel to redraw its texts each time the watched control
 * changes size; moves are ignored.
 */
package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ControlResizeRefresher extends ControlAdapter {
    final AbstractLinkPanel owner;

    ControlResizeRefresher(final AbstractLinkPanel owner) {
        super();
        this.owner = owner;
    }

    @Override public void controlResized(final ControlEvent e) {
        this.owner.redrawTexts();
    }
}
