package norterex;

/**
 * Tracks running Git commands; creating an instance registers a job that, when the program
 * exits, requests cancellation and waits for them.
 */
class RepositoryBackgroundTask {
	static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository.backgroundTask");
	private final CancelToken cancellation = new BackgroundTaskCancelState(this);
	boolean cancelRequested;
	int pendingCommands;

	public RepositoryBackgroundTask() {
		JobRunner.start(new WaitForGitCommandTask(this));
	}

	/*@NotNull*/
	public CancelToken getCancellation() {
		CancelToken result = this.cancellation;
		if (result == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return result;
	}

	public synchronized void adjustPendingCommands(boolean started) {
		// Callers must pair each start with a finish, or the waiting job runs into its timeout.
		this.pendingCommands += started ? 1 : -1;
	}

	public synchronized boolean isCancelRequested() {
		return this.cancelRequested;
	}
}
