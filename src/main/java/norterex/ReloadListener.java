/*
 * On any event from the branch tree table, fires the owner's change listeners and then its reload
 * listeners, both with the owner's own owner field; the event argument is not read.
 */
package norterex;

import com.miratra.core.gui.EventHandler;

class ReloadListener implements EventHandler<BranchTreeTable> {
	final ChangeListeners owner;

	ReloadListener(ChangeListeners owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(BranchTreeTable manager) {
		this.owner.changeListeners.fire((Object) this.owner.owner);
		this.owner.reloadListeners.fire((Object) this.owner.owner);
	}
}
