/*
 * Reports how an update download ended. run builds an error notice when a failure is set, and a
 * success notice otherwise. It stores the notice as the owner's currentMessage and publishes that
 * stored value. The fields keep the version, build, restart flag and message so the notices can
 * read them later through their owner field.
 */
package norterex;

class DownloadResultRunnable implements Runnable {
    final int build;
    final UpdateChecker owner;
    final UpgradeException failure;
    final String version;
    final String message;
    final boolean restartRequired;

    DownloadResultRunnable(UpdateChecker updateChecker, UpgradeException upgradeException, String version, int build, boolean restartRequired, String message) {
        this.owner = updateChecker;
        this.failure = upgradeException;
        this.version = version;
        this.build = build;
        this.restartRequired = restartRequired;
        this.message = message;
    }

    @Override
    public void run() {
        // A non-null failure is the exception caught by the install check in
        // UpdateChecker.downloadAndApply; UpgradeErrorMessage later reads its message and details.
        if (this.failure != null) {
            UpdateChecker updateChecker = this.owner;
            UpgradeErrorMessage upgradeErrorMessage = new UpgradeErrorMessage(this, "update-fetch-" + this.version, "success", "Can't upgrade to " + this.version + " (build " + this.build + ").", NotificationKind.ERROR, null, false);
            updateChecker.currentMessage = upgradeErrorMessage;
            // The registry gets the same object held in currentMessage, and StaleMessageRunnable
            // later compares against it by identity.
            this.owner.updateQueue.publish(this.owner.currentMessage);
            return;
        }
        UpdateChecker updateChecker = this.owner;
        UpgradeSuccessMessage upgradeSuccessMessage = new UpgradeSuccessMessage(this, "update-fetch-" + this.version, "success", "Successfully downloaded version " + this.version + " (build " + this.build + ").", NotificationKind.INFO, null, false);
        updateChecker.currentMessage = upgradeSuccessMessage;
        this.owner.updateQueue.publish(this.owner.currentMessage);
    }
}
