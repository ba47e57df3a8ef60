/*
 * Periodic check that warns when a FileMonitor with watchers has dispatched no event for over
 * 180000 ms.
 */
package norterex;

final class MonitorWatchdog extends PeriodicTask {
	final FileMonitor monitor;

	MonitorWatchdog(long period, boolean random, FileMonitor monitor) {
		super(period, random);
		this.monitor = monitor;
	}

	protected void tick() {
		long lastActivityTime;
		synchronized (this.monitor) {
			if (this.monitor.watchers.isEmpty()) {
				return;
			}
			lastActivityTime = this.monitor.lastActivityTime;
		}
		long now = System.currentTimeMillis();
		// With the last event 200000 ms ago, the warning reports 200000ms; with no watchers, tick
		// returns before checking.
		if (lastActivityTime < now - 180000L)
			FileMonitor.log.warn("No file monitor activity since " + (now - lastActivityTime) + "ms.");
	}
}
