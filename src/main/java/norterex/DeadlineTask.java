package norterex;

class DeadlineTask extends PeriodicTask {
	final long deadline;
	final PeriodicTask[] tasks;
	private final long startTime=System.currentTimeMillis();
	final MemoryWatchdog owner;
	DeadlineTask(final MemoryWatchdog frame, long delay, boolean persistent, long deadL, PeriodicTask[] tasks) {
		super(delay, persistent); this.owner=frame; this.deadline = deadL; this.tasks = tasks;
	}

	@Override
	protected void tick() {
		if ( System.currentTimeMillis()>startTime+10000 ) {
			// more than 10 sec since creation -> abort
		} else if ( MemoryWatchdog.totalCollectionCount()<=deadline ) {
			// no GC within the target timespan
			tasks[0].cancel();
		} else {
			// GC occurred within the target timespan.
			owner.memoryTimer.cancel();
		}
	}

}
