/*
 * Supplies error text for git merge: the base text when there is one, otherwise a conflict message
 * for exit code 1.
 */
package norterex;

class MergeOutputHandler extends GitStderrHandler {
    final MergeCommand owner;

    MergeOutputHandler(final MergeCommand owner, final OutputListener outputListener, final ProgressTracker progressTracker) {
        super(outputListener, progressTracker);
        this.owner = owner;
    }
    @Override
    public String getErrorText(final int n) {
        final String errorText = super.getErrorText(n);
        if (errorText != null) {
            return errorText;
        }
        // Exit code 1 with no base text is reported as a conflict; any other code without base
        // text yields null.
        if (n == 1) {
            return "Merging failed with conflicts.";
        }
        return null;
    }
}
