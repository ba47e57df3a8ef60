/*
 * Repository-manager listener that start registers. Added or changed groups, removed repositories
 * and a flag change on a single repository all resync the monitored set through syncMonitors. A
 * flag change on several repositories at once only checks its argument.
 */
package norterex;

import java.util.Set;

final class RefreshTriggerListener implements RepositoryListener2 {

	final BackgroundRefresher refresher;
	final MessageHost notifier;

	RefreshTriggerListener(BackgroundRefresher refresher, MessageHost notifier) {
		this.refresher = refresher;
		this.notifier = notifier;
	}

	@Override
	public void onRepositoriesFlagChanged(final Set repositories, final boolean pinned) {
		if (repositories == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	@Override
	public void onGroupAdded(final NamedEntry group) {
		if (group == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		refresher.syncMonitors();
	}

	@Override
	public void onRepositoryFlagChanged(final Repository4 repo, final boolean pinned) {
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The published favorites notice is taken off the notifier first; syncMonitors then
		// selects the repositories again under the new flags.
		if (BackgroundRefresher.favoritesNotice != null) notifier.remove(BackgroundRefresher.favoritesNotice, true);
		refresher.syncMonitors();
	}

	@Override
	public void onGroupChanged(final NamedEntry group) {
		if (group == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		refresher.syncMonitors();
	}

	@Override
	public void onRepositoriesRemoved(final Set repositories, final Set entries, final Set entries_) {
		if (repositories == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (entries == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (entries_ == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		refresher.syncMonitors();
	}
}
