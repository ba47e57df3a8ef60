package norterex;

/**
 * Skips the refresh once the owner's tree is disposed.
 */
class ConditionalRunnable implements Runnable {
    final JobNode owner;

    ConditionalRunnable(JobNode jobNode) {
        this.owner = jobNode;
    }

    @Override
    public void run() {
        if (this.owner.lock.isDisposed()) {
            return;
        }
        this.owner.refreshAndCancel();
    }
}
