/*
 * Forwards a branch table change to both listener groups of its ChangeListeners, passing that
 * object's own owner as the source instead of the table.
 */
package norterex;

import com.miratra.core.gui.EventHandler;
import com.miratra.core.gui.SelectionListener;

/**
 * Tells the change listeners, with the owner as source, each time the branch manager changes.
 */
class ChangeHandler implements EventHandler<BranchTreeTable> {
	final ChangeListeners owner;

	ChangeHandler(ChangeListeners owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(BranchTreeTable manager) {
		// The change listeners fire before any selection listener is told.
		this.owner.changeListeners.fire(this.owner.owner);
		for (SelectionListener listener : this.owner.selectionListeners) {
			listener.onSelectionChanged(this.owner.owner);
		}
	}
}
