package norterex;

/**
 * Runs on the SWT thread and delivers the commit message unless the context was cancelled
 * meanwhile.
 */
class ResultNotifier implements Runnable {
    final CommitInfo3 result;
    final OperationRunner outer;

    ResultNotifier(OperationRunner outer, CommitInfo3 result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        // Cancellation can happen between the background read and this callback, so it is checked
        // again here.
        if (outer.context.isCancelled()) {
            return;
        }
        outer.context.messageConsumer.accept(result.getCommitMessage());
    }
}
