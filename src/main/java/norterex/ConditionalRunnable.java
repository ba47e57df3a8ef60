package norterex;

/**
 * Skips the refresh once the owner's lock is closed.
 */
class ConditionalRunnable implements Runnable {
    final JobNode owner;

    ConditionalRunnable(JobNode jobNode) {
        this.owner = jobNode;
    }

    @Override
    public void run() {
        if (this.owner.lock.isClosed()) {
            return;
        }
        this.owner.refreshAndCancel();
    }
}
