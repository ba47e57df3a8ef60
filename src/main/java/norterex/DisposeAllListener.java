/*
 * Disposes the owner's light and dark colors whatever event arrives; the border painter draws with
 * both, so no painting may follow.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DisposeAllListener implements Listener {
    final AbstractLinkPanel owner;

    DisposeAllListener(final AbstractLinkPanel owner) {
        this.owner = owner;
    }

    @Override public void handleEvent(final Event event) {
        this.owner.lightColor.dispose();
        this.owner.darkColor.dispose();
    }
}
