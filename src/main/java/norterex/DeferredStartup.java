/*
 * Captures every value the launcher's main-instance startup needs, so that startup can run later
 * as a Runnable.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

import com.miratra.core.gui.SwtThreads;

class DeferredStartup implements Runnable {
	/**
	 * @see Runnable#run()
	 */
	@Override
	public void run() {
		try {
			app.startMainInstance(listener, args, request, display, firstRun, config, logger, env);
		} catch (Exception e) {
			// Any Exception from startup is reported first. ExitOnError is then queued through
			// SwtThreads.runAsync, which disposes the display and ends the process with exit
			// status -1, so a failed start does not leave the program running.
			Preconditions.reportFailure(e);
			SwtThreads.runAsync(new ExitOnError(this));
		}
	}
	DeferredStartup(final NorteRexLauncher launcher, final Listener2 listener2, final ReviewLicense licenseReview,
			final RepositoryLocation location, final Display scene, final Boolean inbox, final Config2 settings,
			final Flags flags, final FilePathMapper mapper) {
		super();
		this.app=launcher;
		this.listener=listener2;
		this.args=licenseReview;
		this.request=location;
		this.display=scene;
		this.firstRun=inbox;
		this.config=settings;
		this.logger=flags;
		this.env = mapper;
	}

	final Listener2 listener;
	final ReviewLicense args;
	final RepositoryLocation request;
	final Display display;
	final Boolean firstRun;
	final Config2 config;
	final Flags logger;
	final NorteRexLauncher app;
	final FilePathMapper env;
}
