package norterex;

import com.miratra.core.gui.SwtThreads;
import java.io.File;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * A timer for watching long-running processes. If a process hangs,
 * a dialog is shown suggesting to kill the hanging process.
 */
public class HangDetector implements ProcessListener {
	/**
	 * Logger shared by the watch, dialog and kill tasks, which all reach it through this class.
	 */
	static final Logger2 log = LoggerFactory.getLogger("norterex.hangingGitDetector");

	// 5 minutes
	static final int processTimeout = ConfigReader.getInt("process.timeout", 5, 3600, 300);

	final String message;
	private final Config2 taskQueue;
	final BusyShellGuard shellGuard;
	final ActionContext context;
	private boolean communicated;
	private boolean disposed;

	HangDialog dialog;
	private long lastActivityTime;

	public HangDetector(String message, @NotNull Config2 taskQueue, BusyShellGuard shellGuard, @NotNull ActionContext context) {
		this.message = message;
		this.shellGuard = shellGuard;
		this.context = context;
		this.taskQueue = taskQueue;
	}

	/**
	 * Starts watching the process for hangs.
	 *
	 * @param command generated command line
	 * @param wd      working directory
	 */
	@Override
	public void onStart(@NotNull List<String> command, File wd, @NotNull Canceller canceller) {
		String text = formatCommand(command, wd);

		taskQueue.execute(new HangWatchTask(this, text, canceller));
	}

	/**
	 * Called on process communication; restarts the hang timer.
	 */
	@Override
	public void onOutput() {
		synchronized (this) {
			communicated = true;

			// clear the dialog at most once per 500 ms
			long time = System.currentTimeMillis();
			// Output can arrive in bursts; without this throttle every chunk would post a clear
			// task to the SWT thread. The communicated flag is still set, so the watcher restarts
			// its timer anyway.
			if (time - lastActivityTime < 500) {
				return;
			}

			lastActivityTime = time;
		}

		// Posted outside the lock so the SWT thread is never waited on while holding this monitor.
		scheduleDialogClear();
	}

	public void dispose() {
		synchronized (this) {
			disposed = true;
		}

		// Closes any open hang dialog once the process has ended.
		scheduleDialogClear();
	}

	private void scheduleDialogClear() {
		SwtThreads.runAsync(new ClearDialogTask(this));
	}

	synchronized boolean isDisposed() {
		return disposed;
	}

	/**
	 * Reads and resets in one step, so each burst of output restarts the watcher's timer only
	 * once.
	 */
	final synchronized boolean consumeCommunication() {
		boolean result = communicated;
		communicated = false;
		return result;
	}

	/*
	 * Reformats the command for textual presentation.
	 */
	private static String formatCommand(List<String> command, File wd) {
		StringBuilder result = new StringBuilder();
		if (wd != null) {
			result.append(wd.getAbsolutePath());
			result.append("> ");
		}

		for (String s : command) {
			// Separates tokens, and also puts a space after the "> " prefix when a working
			// directory was given.
			if (result.length() > 0) {
				result.append(' ');
			}

			// Only spaces trigger quoting; embedded quotes are not escaped, so the text is for
			// display only.
			boolean hasSpace = s.contains(" ");
			if (hasSpace) {
				result.append("'");
			}

			result.append(s);

			if (hasSpace) {
				result.append("'");
			}
		}

		return result.toString();
	}
}
