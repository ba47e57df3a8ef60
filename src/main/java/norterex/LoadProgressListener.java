/*
 * Commit predicate the log loader calls for each commit: it counts commits, logs a progress
 * message, aborts on cancellation and records that loading happened. The counter and flag are
 * one-element arrays shared with ContinueLoadAction, which reads the flag after the scan.
 */
package norterex;

class LoadProgressListener implements CommitPredicate {
    final int[] counter;
    final TextSink progress;
    final CancelToken cancelFlag;
    final boolean[] doneFlag;
    final ContinueLoadAction outer;

    LoadProgressListener(ContinueLoadAction outer, int[] counter, TextSink progress,
                         CancelToken cancelFlag, boolean[] doneFlag) {
        this.outer = outer;
        this.counter = counter;
        this.progress = progress;
        this.cancelFlag = cancelFlag;
        this.doneFlag = doneFlag;
    }

    @Override
    public boolean matches(CommitNode node) throws ProcessCancelledException {
        counter[0]++;
        String message = Messages.get("Loading " + counter[0]
                + " commits");

        progress.log(message);

        // Checked after logging, so a cancelled load still reports the count that includes the
        // commit that triggered the abort.
        if (cancelFlag.isCancelled()) {
            throw new ProcessCancelledException();
        }

        doneFlag[0] = true;

        // The predicate's answer is whatever the outer action's commit list model returns for this
        // node.
        return outer.commitFilter.updateIfChanged(node);
    }
}
