/*
 * Completion handler for the multi-remote pull dialog: it forwards the options to showPullResult
 * with no config or branch, and options.tracking is used as the pull flag.
 */
package norterex;

class PullResultListener implements CompletionHandler2<PushOptions> {
    final PullController pullController;

    PullResultListener(PullController pullController) {
        this.pullController = pullController;
    }

    public void complete(PushOptions options) {
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    "0"));
        } else {
            this.pullController.showPullResult(options, null, null, options.tracking);
        }
    }
}
