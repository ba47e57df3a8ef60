package norterex;

/**
 * Posts the "download started" notification on the UI thread and marks it as current.
 */
class DownloadStartRunnable implements Runnable {
    final int build;
    final UpdateChecker owner;
    final String version;

    DownloadStartRunnable(UpdateChecker updateChecker, String str, int i) {
        this.owner = updateChecker;
        this.version = str;
        this.build = i;
    }

    @Override
    public void run() {
        // The key "update-fetch-" plus version is shared with the result messages, which replace
        // this one. They belong to this download and aren't remembered, so a later download of the
        // same version is announced again.
        this.owner.currentMessage = new DownloadStartedMessage(this, "update-fetch-" + this.version, "start", "Started downloading version " + this.version + " (build " + this.build + ").", NotificationKind.INFO, null, false);
        this.owner.updateQueue.publish(this.owner.currentMessage);
    }
}
