/*
 * Task the timer submits; it runs one refreshRepositories pass of the timer's refresher.
 */
package norterex;

class RefreshRunnable5 implements Runnable {

	final IdleRefreshTimer timer;

	RefreshRunnable5(final IdleRefreshTimer timer) {
		this.timer = timer;
	}

	@Override
	public void run() {
		timer.refresher.refreshRepositories();
	}
}
