/*
 * Forwards process output to a wrapped listener but consumes stdout lines of the form "Rebasing
 * (step/total)" and turns them into progress calls. Other lines, and step lines that fail
 * validation, are passed on unchanged. The total from the first accepted line is kept, and later
 * lines must match it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RebaseProgressListener extends ForwardingOutput {

    private final Flags progressCallback;

    /**
     * Stays 0 until the first accepted line. After that, lines with a different total are not
     * treated as progress.
     */
    private int totalSteps;

    public RebaseProgressListener(final OutputListener listener, final Flags progressCallback) {
        super(listener);
        this.progressCallback = progressCallback;
    }

    @Override
    public void onStdout(@NotNull final String line) {
        if (parseProgress(line)) return;
        super.onStdout(line);
    }

    // parses lines of the form "Rebasing (step/total)"
    private boolean parseProgress(final String line) {
        final String prefix = "Rebasing (";
        if (!line.startsWith(prefix)) return false;

        // The search starts one character past the prefix, so at least one character of step text
        // comes before the slash.
        final int slash = line.indexOf('/', prefix.length() + 1);
        if (slash < 0) return false;

        final int close = line.indexOf(')', slash + 1);
        // The closing parenthesis must be the last character, so "Rebasing (3/7) x" is rejected.
        if (close != line.length() - 1) return false;

        final String stepText = line.substring(prefix.length(), slash);
        final String totalStepsText = line.substring(slash + 1, close);
        try {
            final int step = Integer.parseInt(stepText);
            final int total = Integer.parseInt(totalStepsText);

            // Rejects a step of 0 or less and a step beyond the total, such as "Rebasing (8/7)".
            if (step < 1) return false;
            if (total < step) return false;
            if (totalSteps > 0) {
                if (totalSteps != total) return false;
            }

            totalSteps = total;
            // The step is one-based, so "Rebasing (3/7)" reports 2 of 7 completed.
            progressCallback.setProgress(step - 1, total);

            return true;
        } catch (final NumberFormatException e) {
            // A non-numeric line such as "Rebasing (a/7)" adds a stderr note, and the original
            // line still goes to stdout.
            onStderr("Could not parse line: " + line);
            return false;
        }
    }
}
