/*
 * Through the launcher, shows the welcome window and then the update dialog for the given
 * application window, in that order.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

class StartupTask implements Runnable {
	/**
	 * @see Runnable#run()
	 */
	@Override
	public void run() {
		app.showWelcomeWindow(window, display);
		app.showUpdateDialog(window);
	}
	StartupTask(NorteRexLauncher owner, RepositoryApplication application, Display display) {
		super();
		this.app = owner;
		this.window = application;
		this.display = display;
	}

	final RepositoryApplication window;
	final Display display;
	final NorteRexLauncher app;
}
