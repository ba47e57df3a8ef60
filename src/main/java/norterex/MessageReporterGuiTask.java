/*
 * Runnable that passes the reporter's output to reportStart on the reporter's listener; it holds
 * no other state.
 */
package norterex;

/**
 * Runs on the SWT thread once a reporter's job has started: tells the reporter's tree listener,
 * so the job's node is kept in view.
 */
final class MessageReporterGuiTask implements Runnable {
    private final MessageReporter reporter;

    MessageReporterGuiTask(MessageReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        this.reporter.listener.reportStart(this.reporter.output);
    }
}
