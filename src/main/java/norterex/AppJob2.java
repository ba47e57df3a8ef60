package norterex;

class AppJob2 extends AppJob {
	/**
	 * @see AppJob#run()
	 */
	@Override
	protected void run() {
		window.shutdown();
	}
	AppJob2(NorteRexLauncher owner, RepositoryApplication application) {
		super(); this.window=application; this.app=owner;
	}

	final NorteRexLauncher app;
	final RepositoryApplication window;
}
