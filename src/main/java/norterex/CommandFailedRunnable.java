/*
 * Opens the "Command Failed" error dialog with only an OK option. ErrorDialogs.showErrorAsync
 * queues this runnable so that it runs on the SWT thread.
 */
package norterex;

final class CommandFailedRunnable implements Runnable {

	final ProcessException e;
	final boolean sendReportEnabled;
	final ActionContext owner;

	CommandFailedRunnable(ProcessException e, boolean sendReportEnabled, ActionContext owner) {
		this.e = e;
		this.sendReportEnabled = sendReportEnabled;
		this.owner = owner;
	}

	@Override
	public void run() {
		DialogBase dialog = ErrorDialogs.createErrorDialog(e, "Command Failed", sendReportEnabled, owner);
		dialog.open(DialogOption.OK);
	}
}
