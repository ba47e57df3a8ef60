/*
 * Shows the refresh error dialog, queued on the UI thread by RefreshTask5, then hands the dialog's
 * result to ExecutableFixListener, which may open the executable settings.
 */
package norterex;

class RefreshErrorRunnable implements Runnable {

	final ProcessException error;
	final Throwable cause;
	final RefreshTask5 task;

	RefreshErrorRunnable(RefreshTask5 task, ProcessException error, Throwable cause) {
		this.task = task;
		this.error = error;
		this.cause = cause;
	}

	@Override
	public void run() {
		DialogBase dlg = ErrorDialogs.createErrorDialog(this.error, "Refreshing", false, this.task.progressParent);
		new ExecutableFixListener(this).onResult(dlg.open());
	}
}
