/*
 * Timer tick that hands one refresh pass to the task runner when the gate allows it.
 */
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
		super(delayMillis, repeat);
		this.refresher = refresher;
		this.refreshGate = refreshGate;
		this.taskRunner = background;
	}

	@Override
	protected void tick() {
		// tick itself does not rearm the timer, so after a refused tick refreshing resumes only
		// when scheduleRefresh is called again.
		if (!refreshGate.isRefreshAllowed()) {
			return;
		}
		taskRunner.execute(new RefreshRunnable5(this));
	}

}
