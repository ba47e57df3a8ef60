package norterex;

class AppJob2 extends AppJob {
	/**
	 * @see AppJob#onRun()
	 */
	@Override
	protected void onRun() {
		window.shutdown();
	}
	AppJob2(NorteRexLauncher owner, RepositoryApplication application) {
		super(); this.window=application; this.app=owner;
	}

	final NorteRexLauncher app;
	final RepositoryApplication window;
}
