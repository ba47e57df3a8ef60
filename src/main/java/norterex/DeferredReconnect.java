/*
 * A Runnable that asks the target's listener to refresh, but does nothing if that listener reports
 * it is busy.
 */
package norterex;

class DeferredReconnect implements Runnable {

    final RefreshListener4 target;

    DeferredReconnect(final RefreshListener4 target) {
        this.target = target;
    }

    @Override
    public void run() {
        // A busy listener is skipped entirely rather than retried; this run does not reschedule
        // itself.
        if (target.listener.isBusy()) {
            return;
        }

        target.listener.refresh();
    }
}
