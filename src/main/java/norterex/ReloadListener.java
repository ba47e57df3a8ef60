package norterex;

import com.miratra.core.gui.EventHandler;

class ReloadListener implements EventHandler<BranchManager2> {
	final ChangeListeners owner;

	ReloadListener(ChangeListeners owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(BranchManager2 manager) {
		this.owner.changeListeners.fire((Object) this.owner.owner);
		this.owner.reloadListeners.fire((Object) this.owner.owner);
	}
}
