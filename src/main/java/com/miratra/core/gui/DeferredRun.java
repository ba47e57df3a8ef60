/*
 * Timer callback that calls the owner's execute, but only if this instance is still the owner's
 * scheduled run and the widget is alive.
 */
package com.miratra.core.gui;

class DeferredRun implements Runnable {
    final DeferredAction owner;

    DeferredRun(DeferredAction owner) {
        this.owner = owner;
    }

    public void run() {
        synchronized(owner) {
            if (owner.scheduled != this) {
                return;
            }
            // Clearing both before execute lets a schedule call made during execute queue a fresh
            // run instead of being swallowed.
            owner.scheduled = null;
            owner.updatePending = false;
        }
        if (owner.isWidgetDisposed()) {
            return; // do nothing if widget is disposed
        }
        // Runs outside the lock, so schedule calls from other threads do not wait for execute to
        // finish.
        owner.execute();
        synchronized(owner) {
            if (owner.updatePending) {
                // When a schedule call during execute already queued a run, scheduled is set and
                // this returns early, so no second run is queued.
                owner.scheduleInternal(false);
            }
        }
    }
}
