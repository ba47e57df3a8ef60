/*
 * Shows the outcome of a bug-report send on the SWT thread. A non-null error opens a message
 * dialog naming the report URL and the error details; success closes the dialog.
 */
package norterex;

class SendBugReportResultTask implements Runnable {
    final SendBugReportTask sender;
    final String error;

    SendBugReportResultTask(final SendBugReportTask sender, final String error) {
        this.sender = sender;
        this.error = error;
    }

    @Override
    public void run() {
        // The dialog may have been disposed while sending, and with no shell there is nothing to
        // update.
        if (sender.owner.owner.getShell() == null) {
            return;
        }

        if (error != null) {
            MessageDialog.create(sender.owner.owner.getShell(),
                "Could not send the bug report to " + sender.owner.owner.reportUrl + '.',
                "Maybe you need to configure a proxy or the server is down.\nDetails: " + error,
                true,
                null,
                sender.owner.owner.getActionContext())
                .open(DialogOption.OK);
        } else {
            // A visible dialog closes with code 2, a hidden one with CANCEL.
            if (sender.owner.owner.getShell().isVisible()) {
                sender.owner.owner.onClose(2);
            } else {
                sender.owner.owner.onClose(AbstractDialog.CANCEL);
            }
        }
    }
}
