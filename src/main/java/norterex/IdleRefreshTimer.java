package norterex;

class IdleRefreshTimer extends PeriodicTask {

	final RefreshGate refreshGate;
	final Config2 taskRunner;
	final BackgroundRefresher refresher;

	IdleRefreshTimer(
		BackgroundRefresher refresher,
		long delayMillis,
		boolean repeat,
		RefreshGate refreshGate,
		Config2 background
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
		taskRunner.execute(new RefreshRunnable5(this));
	}

}
