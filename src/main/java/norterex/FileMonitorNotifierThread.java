/*
 * Runs the owner monitor's notifier loop and ends when that loop returns.
 */
package norterex;

/**
 * Thread whose only work is the file monitor's notifier loop.
 */
class FileMonitorNotifierThread extends NamedThread {
	final FileMonitor owner;

	FileMonitorNotifierThread(FileMonitor owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	protected void doRun() {
		this.owner.runNotifierLoop();
	}
}
