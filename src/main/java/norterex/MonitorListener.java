package norterex;

class MonitorListener implements ChangeListener5 {

	final BackgroundRefresher refresher;

	MonitorListener(final BackgroundRefresher refresher) {
		this.refresher = refresher;
	}

	@Override
	public void onChanges(final FileChanges changeSet) {
		refresher.onFileChanged(changeSet);
	}
}
