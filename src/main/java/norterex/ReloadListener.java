package norterex;

import com.miratra.core.gui.EventHandler;

class ReloadListener implements EventHandler<BranchManager2> {
	final ChangeListeners owner;

	ReloadListener(ChangeListeners owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(BranchManager2 manager) {
		this.owner.primaryListeners.fire((Object) this.owner.source);
		this.owner.secondaryListeners.fire((Object) this.owner.source);
	}
}
