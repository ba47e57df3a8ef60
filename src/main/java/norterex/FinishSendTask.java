/*
 * Re-enables the bug-report dialog's inputs after a send, unless the dialog's shell is already
 * gone.
 */
package norterex;

class FinishSendTask implements Runnable {
    final SendBugReportTask sender;

    FinishSendTask(final SendBugReportTask sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        if (sender.owner.owner.getShell() == null) {
            return;
        }
        sender.owner.owner.setInputsEnabled(true);
    }
}
