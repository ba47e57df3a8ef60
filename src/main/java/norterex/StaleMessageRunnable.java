/*
 * Hour-later timer callback that republishes a removed upgrade notice only while it is still the
 * checker's currentMessage, reached through the chain UpgradeSuccessMessage,
 * DownloadResultRunnable, UpdateChecker.
 */
package norterex;

class StaleMessageRunnable implements Runnable {
    final Notification message;
    final UpgradeSuccessMessage owner;

    StaleMessageRunnable(UpgradeSuccessMessage upgradeSuccessMessage, Notification notification) {
        this.owner = upgradeSuccessMessage;
        this.message = notification;
    }

    @Override
    public void run() {
        if (this.message == this.owner.owner.owner.currentMessage) {
            this.owner.owner.owner.updateQueue.publish(this.message);
        }
    }
}
