package norterex;

import com.miratra.core.gui.SwtThreads;

/**
 * Reports failed commands and rejected input to the user. showError and showErrorAsync both end in
 * createErrorDialog, the second by queuing a runnable for the SWT thread, and createErrorDialog
 * must itself run on that thread.
 */
public final class ErrorDialogs {

	public static void showError(ProcessException e, boolean sendReportEnabled, ActionContext owner) {
		new CommandFailedPageFactory(e, sendReportEnabled, owner).show();
	}

	/**
	 * Tells why an entered value is not accepted, over the owner's window, and puts the focus on
	 * the input that holds it.
	 */
	public static void show(InputException e, ActionContext owner) {
		ValidationMessages.show(e, owner.getShell());
	}

	public static void showErrorAsync(ProcessException e, boolean sendReportEnabled, ActionContext owner) {
		SwtThreads.runAsync(new CommandFailedRunnable(e, sendReportEnabled, owner));
	}

	public static DialogBase createErrorDialog(ProcessException e, String title, boolean sendReportEnabled, ActionContext owner) {
		// Callers off the SWT thread must go through showErrorAsync instead.
		SwtThreads.checkSwtThread();

		String message = e.getMessage();
		String errorOutput = e.getErrorOutput();

		String headline;
		String details;

		// With captured error output, the message is the headline and the output is the details;
		// without output, a generic headline is used and the message moves to the details. For
		// example, message "exit 1" with no output gives the headline "Executing a command has
		// failed." and the details "exit 1".
		if (errorOutput != null) {
			headline = message != null
			           ? message
			           : "Executing a command has failed.";
			details = errorOutput;
		}
		else {
			headline = "Executing a command has failed.";
			details = message;
		}

		return MessageDialog.create(title, headline, details, sendReportEnabled, new OpenUrlConsumer(), owner);
	}

}
