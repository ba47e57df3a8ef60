/*
 * Periodic task that replays refreshes postponed by PostponeRefreshFilter. On each tick it hands
 * every grouped repository, with its saved paths, to RefreshManager.refresh and then empties the
 * group.
 */
package norterex;

import java.util.Set;

class PendingRefreshTask extends PeriodicTask {

	final RefreshManager refresher;

	PendingRefreshTask(RefreshManager refresher, long intervalInMillis, boolean repeating) {
		super(intervalInMillis, repeating);
		this.refresher = refresher;
	}

	@Override
	protected void tick() {
		// Locking the same map that PostponeRefreshFilter writes under keeps new entries from
		// landing mid-iteration.
		synchronized(refresher.groupedListeners) {
			for (RepositoryRefresher repository : (Set<RepositoryRefresher>)refresher.groupedListeners.keys()) {
				refresher.refresh(repository, refresher.groupedListeners.get(repository));
			}
		}

		refresher.groupedListeners.clear();
	}

}
