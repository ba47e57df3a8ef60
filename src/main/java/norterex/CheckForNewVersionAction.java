/*
 * Overrides execute to run the check on the owner's task queue. It hands the update service the
 * current version and build, then runs the service task with a listener that records whether a
 * release message appeared. The no-new-version dialog is shown only when the task reports nothing
 * and no message was shown.
 */
package norterex;

/**
 * Menu action that asks the update server, on the task queue, for a version newer than the build
 * in use; it reports when there is none. The latest-build check is its parent, which compares with
 * any build of the current version instead.
 */
class CheckForNewVersionAction extends CheckUpdateAction {

    CheckForNewVersionAction(final EventBus owner, final HttpSettings context, final ActionContext parent) {
        super(owner, context, parent);
    }

    @Override
    protected void execute() {
        // Queued so the check runs off the calling thread.
        owner.taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                // Compared with the build in use, so only a later build counts as new.
                final Integer number = owner.getBuildInfo().getBuildNumber();
                // A null build number is sent as 0.
                owner.service.apply(new Build(owner.currentVersion, number == null ? 0 : number));
                // Set by the callback once a release message has been shown.
                final boolean[] found = {false};
                final BuildCheckListener callback = new BuildCheckListener(new CheckNewerBuildTask(CheckForNewVersionAction.this), found);
                // The info dialog appears only when runTask returns false and the callback has
                // left found false.
                if (!owner.service.runTask(true, owner.context.getOwner(), context, callback, parent) && !found[0]) {
                    Dialogs.showInfo(AppInfo.getTitle(),
                        "No new version found.",
                        "You are already using the latest version of " + AppInfo.getTitle() + ".",
                        false, parent);
                }
            }
        });
    }
}
