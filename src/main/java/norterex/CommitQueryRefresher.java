package norterex;

class CommitQueryRefresher implements Runnable {

	final CommitQueryModel owner;

	CommitQueryRefresher(CommitQueryModel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Skips reloading until the view laid its first rows out, which the window's start does.
		if (!owner.view.isReady()) {
			return;
		}

		CommitListModel.loadItems(owner.loader, owner.view, owner.commitSource, owner.itemSelector);
	}
}
