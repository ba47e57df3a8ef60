/*
 * Sends the bug report from the dialog's comments, and is enabled when the e-mail field is empty
 * or holds a valid address. With an address, it hands a SendBugReportTask to the report executor.
 * Without one, it first opens an address dialog whose callback sends the report.
 */
package norterex;

class ReportBugAction extends ActionItem {
    final BugReportDialog2 owner;

    public ReportBugAction(final BugReportDialog2 owner) {
        super("Report Bug");
        this.owner = owner;
    }

    @Override
    protected boolean isEnabled() {
        // An empty field counts as null here, so the action stays enabled and execute asks for an
        // address.
        final String storedAddress = owner.emailInput.getNonEmptyValue();
        return storedAddress == null || BugReportDialog2.isValidEmail(storedAddress);
    }

    @Override
    protected void execute() {
        final String from = owner.emailInput.getNonEmptyValue();
        final String body = owner.commentsInput.getText();
        // Disables the inputs while sending; FinishSendTask enables them again.
        owner.setInputsEnabled(false);

        // Without a stored address, ask for one first.
        if (from == null) {
            final AddressDialog input = new AddressDialog(owner.getShell().getDisplay());
            input.setListener(new ReportBugCallback(this, input, body));
        } else {
            sendReport(from, body);
        }
    }

    /**
     * by is the sender address and text is the report body; the task stores them as title and
     * body.
     */
    final void sendReport(final String by, final String text) {
        owner.reportContext.execute(new SendBugReportTask(this, by, text));
    }
}
