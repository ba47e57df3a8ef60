/*
 * A visitor that adds, into the caller's one-element array, one for each visited item plus the
 * size of its first collection, and always returns true.
 */
package norterex;

import java.util.Collection;

class LocalRefreshCounter implements DirectoryItemVisitor<TrackedItem> {

	final int[] counter;
	final RepositoryRefresher owner;

	LocalRefreshCounter(RepositoryRefresher refresher, int[] counter) {
		owner = refresher;
		this.counter = counter;
	}

	@Override
	public boolean matches(final TrackedItem trackedItem, final Collection collection,
			final Collection collection2, final TrackedItem trackedItem2) {
		++counter[0];
		counter[0] += collection.size();
		return true;
	}
}
