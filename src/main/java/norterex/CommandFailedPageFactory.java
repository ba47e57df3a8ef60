/*
 * Packages a failed process, the report flag and the owner so that createDialog can build the
 * "Command Failed" error dialog through ErrorDialogs.createErrorDialog.
 */
package norterex;

final class CommandFailedPageFactory extends DialogFactory {

	final ProcessException e;
	final boolean sendReportEnabled;
	final ActionContext owner;

	CommandFailedPageFactory(ProcessException e, boolean sendReportEnabled, ActionContext owner) {
		this.e = e;
		this.sendReportEnabled = sendReportEnabled;
		this.owner = owner;
	}

	@Override
	protected DialogBase createDialog() {
		// This has to run on the SWT thread, because createErrorDialog checks for it.
		DialogBase result = ErrorDialogs.createErrorDialog(e, "Command Failed", sendReportEnabled, owner);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

}
