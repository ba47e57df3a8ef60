package norterex;

/**
 * Runs on the SWT thread and delivers the commit message unless the dialog was closed
 * meanwhile.
 */
class ResultNotifier implements Runnable {
    final CommitSummary result;
    final OperationRunner outer;

    ResultNotifier(OperationRunner outer, CommitSummary result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        // The dialog can close between the background read and this callback, so it is checked
        // again here; a message the user typed meanwhile is kept.
        if (outer.context.getShell() == null) {
            return;
        }
        outer.context.messageEditor.setTextIfEmpty(result.getCommitMessage());
    }
}
