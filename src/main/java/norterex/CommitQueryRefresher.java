package norterex;

class CommitQueryRefresher implements Runnable {

	final CommitQueryModel owner;

	CommitQueryRefresher(CommitQueryModel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Skips reloading when the view reports ready.
		if (owner.view.isReady()) {
			return;
		}

		CommitListModel.loadItems(owner.loader, owner.view, owner.commitSource, owner.itemSelector);
	}
}
