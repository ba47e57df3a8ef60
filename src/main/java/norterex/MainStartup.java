/*
 * Finishes main-instance startup in one of two ways: it runs a log or blame command for the
 * requested repository, or it opens the main window. It then starts the background refresh, fetch,
 * periodic refresh and memory watchdog services, which all share one operation tracker, index
 * cache and window list. These services start only if the first step did not return early.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

import com.miratra.core.gui.SwtThreads;

class MainStartup implements Runnable {
	/**
	 * @see Runnable#run()
	 */
	@Override
	public void run() {
		ViewTarget viewState = request.getBase();
		String repository = request.getName();
		// Only log or blame targets that carry a repository name take this path; any other target,
		// or a null name, falls through to the main window.
		if ((viewState == ViewTarget.log || viewState == ViewTarget.blame) && repository != null) {
			logger.status("Performing command...");
			if (!window.getPrompter().showLogOrBlame(repository, request,
					ProgressRange.of(logger, 0, 9, 10))) {
				// After its error no window is open and the program ends, as closing the last window
				// does; the Mercurial log's window, opened by then, keeps it running.
				if (new WindowList().getItems().isEmpty())
					SwtThreads.disposeDisplay();
				return;
			}
		} else {
			logger.status("Showing main window...");
			window.getPrompter().openUriAfterUnlock(repository);
		}
		// On macOS the open windows are brought to the front later, through ShowWindowTask and
		// ProgressDialog.
		if (Platform.isMacOs()) {
			SwtThreads.runAsync(new ShowWindowTask(this));
		}
		// started is a one-element array, so its value is read when this runs, not fixed when the
		// task was built.
		if (started[0]) {
			String callback = ConfigReader.readString("setupFinishedUrl", "http://www.vendor.example/norterex/welcome");
			// The configured address is opened only if it is non-null and contains the ://
			// separator; anything else is ignored.
			if (callback != null && callback.contains("://")) {
				BrowserLauncher.open(callback);
			}
		}
		final SessionCommandFactory viewContext = new SessionCommandFactory(window.getActions(), true,
				SwtThreads.getSharedData().getContext());
		final OperationTracker tracker = window.getHistoryModel();
		final RepositoryManager repositories = startup.getWorkingCopy();
		final FileChangeRegistrar watcher = window.getActions().getIndexCache();
		final WindowList taskQueue = window.getTaskQueue().get();
		BackgroundRefresher.start(repositories, startup.getTagModel(), session.getGeneralSettings(), viewContext,
				messages, watcher, tracker, taskQueue, config);
		BackgroundFetcher.start(repositories, startup.getTagModel(), session.getGeneralSettings(),
				startup.getPasswordStore(), viewContext, tracker, new StartupPanelSupplier(this), messages, config);
		PeriodicalRefresh.start(repositories, watcher, taskQueue);
		MemoryWatchdog.install(window.getClock(), window.getAppContext().getWorkingCopy(), tracker, messages, taskQueue,
				config);
	}

	MainStartup(NorteRexLauncher owner, RepositoryLocation request, Flags logger, RepositoryApplication window, Display display,
			boolean[] started, AppSettings startup, Session2 session, NotificationRegistry messages, Config2 config) {
		super();
		this.app = owner;
		this.request = request;
		this.logger = logger;
		this.window = window;
		this.display = display;
		this.started = started;
		this.startup = startup;
		this.session = session;
		this.messages = messages;
		this.config = config;
	}

	final RepositoryLocation request;
	final Flags logger;
	final RepositoryApplication window;
	final Display display;
	final boolean[] started;
	final AppSettings startup;
	final Session2 session;
	final NotificationRegistry messages;
	final Config2 config;
	final NorteRexLauncher app;
}
