package norterex;

class IdleRefreshTimer extends PeriodicTask {

	final RefreshGate refreshGate;
	final TaskRunner taskRunner;
	final BackgroundRefresher refresher;

	IdleRefreshTimer(
		BackgroundRefresher refresher,
		long delayMillis,
		boolean repeat,
		RefreshGate refreshGate,
		TaskRunner background
	) {
		this.refresher = refresher;
		this.refreshGate = refreshGate;
		this.taskRunner = background;
		super(delayMillis, repeat);
	}

	@Override
	protected void onTick() {
		if (!refreshGate.isRefreshAllowed()) {
			return;
		}
		// The refresh runs on the task runner, not on the timer thread.
		taskRunner.submit(new RefreshRunnable5(this));
	}

}
