package norterex;

/**
 * Background task whose only work is the owner's notifier loop.
 */
class ReloadTask2 extends BackgroundTask {
	final FileChangeNotifier owner;

	ReloadTask2(FileChangeNotifier owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	protected void execute() {
		this.owner.runNotifierLoop();
	}
}
