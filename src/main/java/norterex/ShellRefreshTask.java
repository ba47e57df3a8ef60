/*
 * Runs on the SWT thread: it registers the shell observer, then computes the window state once for
 * the shells that are already open.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

final class ShellRefreshTask implements Runnable {

	final BackgroundRefresher ref;

	ShellRefreshTask(final BackgroundRefresher ref) {
		this.ref = ref;
	}

	@Override
	public void run() {
		SwtThreads.addShellObserver(new ShellListener(this));
		ref.updateWindowState();
	}

}
