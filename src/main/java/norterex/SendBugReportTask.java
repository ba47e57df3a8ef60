/*
 * Runs a send on the report executor. It saves the title through saveComments when present, sends
 * title, body and log file, then posts the result and the re-enabling of inputs with runAsync.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

class SendBugReportTask implements Runnable {
    final ReportBugAction owner;
    final String title;
    final String body;

    SendBugReportTask(final ReportBugAction owner, final String title, final String body) {
        this.owner = owner;
        this.title = title;
        this.body = body;
    }

    @Override
    public void run() {
        if (title != null) {
            owner.owner.saveComments(title);
        }

        try {
            final String error = owner.owner.sendReport(title, body, owner.owner.logFile);
            SwtThreads.runAsync(new SendBugReportResultTask(this, error));
        } finally {
            // Kept in finally so the dialog inputs are re-enabled even if sending throws.
            SwtThreads.runAsync(new FinishSendTask(this));
        }
    }
}
