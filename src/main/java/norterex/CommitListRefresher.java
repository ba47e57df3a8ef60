/*
 * Runnable for the SWT thread: unless the model is busy, meaning its view is not ready, it feeds
 * the current state's excluded keys to setSelection.
 */
package norterex;

class CommitListRefresher implements Runnable {

	final CommitListModel owner;

	CommitListRefresher(CommitListModel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.isBusy()) {
			return;
		}

		BranchAwareState state = owner.createCallbacks().createState(); // we have to get a current state
		owner.setSelection(owner.itemFactory.getExcludedKeys(state));
	}
}
