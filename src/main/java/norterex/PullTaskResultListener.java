/*
 * Completion handler for the single-branch pull dialog: it passes the options, the task's config
 * and its branch to showPullResult, with options.tracking as the pull flag.
 */
package norterex;

class PullTaskResultListener implements CompletionHandler2<PushOptions> {
    final PullTask task;

    PullTaskResultListener(PullTask task) {
        this.task = task;
    }

    public void complete(PushOptions options) {
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    "0"));
        } else {
            PullController controller = this.task.pullController;
            controller.showPullResult(options, this.task.gitConfig, this.task.branch, options.tracking);
        }
    }
}
