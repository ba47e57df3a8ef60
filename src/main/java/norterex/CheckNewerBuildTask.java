/*
 * Runs an update check the user asked for: it applies a build made from the current version and 0,
 * then runs the service task with a BuildCheckListener.
 */
package norterex;

class CheckNewerBuildTask implements Runnable {
    final CheckUpdateAction action;

    CheckNewerBuildTask(final CheckUpdateAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.owner.service.apply(new Build(action.owner.currentVersion, 0));
        // Set by the callback once a release message has been shown.
        final boolean[] found = {false};
        // "No newer build found" appears only when runTask returns false and the listener reported
        // no release; a true result or a shown release suppresses it.
        if (!action.owner.service.runTask(true, action.owner.context.getOwner(), action.context, new BuildCheckListener(this, found), action.parent) && !found[0]) {
            Dialogs.showInfo(AppInfo.getTitle(),
                "No newer build found.",
                "You are already using the latest build.",
                false, action.parent);
        }
    }
}
