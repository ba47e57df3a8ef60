/*
 * Refresh filter for a work tree that has a pending Git operation. It logs the postponement,
 * stores the repository and its paths in the manager's grouped map for a later retry, starts the
 * throttle task if it is idle, and always rejects.
 */
package norterex;

import java.io.File;
import java.util.Collection;

class PostponeRefreshFilter implements RefreshFilter {

	final RepositoryRefresher repository;
	final Collection pendingPaths;
	final RefreshManager owner;

	PostponeRefreshFilter(RefreshManager owner, RepositoryRefresher repository, Collection pendingPaths) {
		this.owner = owner;
		this.repository = repository;
		this.pendingPaths = pendingPaths;
	}

	@Override
	public boolean accept(File path) {
		RefreshManager.log.info("Postponing refresh of '" + repository.getDirectory() + "' " +
		        "because repository at '" + path + "' is currently in progress.");

		synchronized (owner.groupedListeners) {
			owner.groupedListeners.put(repository, pendingPaths);
		}
		if(!owner.throttle.isRunning()) {
			owner.throttle.start();
		}

		// Returning false makes RefreshTask5 skip this refresh; the throttle's tick issues it
		// again later.
		return false;
	}

}
