/*
 * Forwards the watcher's change sets for one MonitoredRepo to BackgroundRefresher.onFileChanged;
 * syncMonitors also uses it to unregister that watch.
 */
package norterex;

class MonitorListener implements FileChangesListener {

	final BackgroundRefresher refresher;

	MonitorListener(final BackgroundRefresher refresher) {
		this.refresher = refresher;
	}

	@Override
	public void onChanges(final FileChanges changeSet) {
		refresher.onFileChanged(changeSet);
	}
}
