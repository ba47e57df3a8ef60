/*
 * A job whose run shuts down the RepositoryApplication passed to its constructor; the constructor
 * also keeps the launcher.
 */
package norterex;

class WindowShutdownJob extends AppJob {
	/**
	 * @see AppJob#run()
	 */
	@Override
	protected void run() {
		window.shutdown();
	}
	WindowShutdownJob(NorteRexLauncher owner, RepositoryApplication application) {
		super(); this.window=application; this.app=owner;
	}

	final NorteRexLauncher app;
	final RepositoryApplication window;
}
