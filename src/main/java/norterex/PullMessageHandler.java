/*
 * Interprets git stderr and exit codes for a pull, treating the refusal to rebase over a working
 * tree that is not up-to-date as a warning line.
 */
package norterex;

class PullMessageHandler extends GitStderrHandler {
    final PullStrategy strategy;
    final PullOperation pull;

    PullMessageHandler(PullOperation pull, OutputListener listener,
                       ProgressTracker tracker, PullStrategy strategy) {
        super(listener, tracker);
        this.strategy = strategy;
        this.pull = pull;
    }

    @Override
    protected boolean isWarningLine(String s) {
        return s.equals("refusing to pull with rebase: your working tree is not up-to-date");
    }

    /**
     * Exit code 1 with no base-class message is reported as merge conflicts for every strategy
     * except REBASE, which gets null.
     */
    @Override
    public String getErrorText(int retval) {
        String error = super.getErrorText(retval);
        if (error != null) {
            return error;
        } else if (retval == 1 && strategy != PullStrategy.REBASE) {
            return "Merging the remote changes failed with conflicts.";
        } else {
            return null;
        }
    }
}
