/*
 * Observer that recomputes the refresher's window state on every shell change, whichever shells it
 * is passed.
 */
package norterex;

import com.miratra.common.gui.ShellObserver;
import org.eclipse.swt.widgets.Shell;

class ShellListener implements ShellObserver {

	final ShellRefreshTask task;

	ShellListener(final ShellRefreshTask task) {
		this.task = task;
	}

	@Override
	public void onShellChanged(final Shell filledShell, final Shell emptyShell) {
		task.ref.updateWindowState();
	}
}
