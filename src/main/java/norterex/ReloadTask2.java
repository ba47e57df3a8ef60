package norterex;

/**
 * Thread whose only work is the file monitor's notifier loop.
 */
class ReloadTask2 extends NamedThread {
	final FileMonitor owner;

	ReloadTask2(FileMonitor owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	protected void doRun() {
		this.owner.runNotifierLoop();
	}
}
