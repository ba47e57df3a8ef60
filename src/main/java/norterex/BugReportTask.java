/*
 * Sends a bug report built from the current build's detailed version and number, using the root
 * logger and the stored config.
 */
package norterex;

class BugReportTask implements Runnable {
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		final BuildInfo2 info = BuildInfo2.getInstance();
		// A missing build number is reported as 0.
		final Integer number = info.getBuildNumber();
		BugReporter.report(info.getDetailedVersion(), number != null ? number : 0, LoggerFactory.getRootLogger(),
				"http://www.vendor.example/norterex/bugreport", config, true);
	}
	BugReportTask(NorteRexLauncher owner, Config2 config) { super(); this.app=owner; this.config=config;

	}

	final Config2 config;
	final NorteRexLauncher app;
}
