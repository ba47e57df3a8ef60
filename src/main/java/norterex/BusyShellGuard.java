/*
 * Wraps an ActionContext, passing shell and modality queries straight through while counting
 * acquire calls against release calls. isBusy is true while any acquire is still unmatched, and
 * HangWatchTask reads it to restart its timer.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class BusyShellGuard implements ActionContext {
	private final ActionContext delegate;
	private int busyCount;

	public BusyShellGuard(@NotNull ActionContext delegate) {
		this.delegate = delegate;
	}

	@Override public Shell getShell() {
		return delegate.getShell();
	}

	@Override public boolean isModal() {
		return delegate.isModal();
	}

	/**
	 * Never refuses: every acquire returns true and only raises the count.
	 */
	@Override public synchronized boolean acquire(@NotNull BusyToken token) {
		busyCount++;
		return true;
	}

	@Override public synchronized void release(@NotNull BusyToken token) {
		busyCount--;
	}

	public synchronized boolean isBusy() {
		return busyCount > 0;
	}
}
