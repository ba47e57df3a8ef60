/*
 * Resize listener that has the owning panel recompute its scroll size each time the watched
 * control changes size.
 */
package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeReloader extends ControlAdapter {
    final AbstractLinkPanel owner;

    ResizeReloader(final AbstractLinkPanel owner) {
        super();
        this.owner = owner;
    }

    @Override public void controlResized(final ControlEvent e) {
        this.owner.updateScrollSize();
    }
}
