/*
 * Runs on the SWT thread and starts the timer for the DeferredRun, reading owner.delay only now; a
 * disposed widget ends the chain here.
 */
package com.miratra.core.gui;

class DeferredDispatch implements Runnable {
    final Runnable runnable;
    final DeferredAction owner;

    DeferredDispatch(DeferredAction owner, Runnable runnable) {
        this.owner = owner;
        this.runnable = runnable;
    }

    public void run() {
        if (owner.isWidgetDisposed()) {
            return; // do nothing if widget is disposed
        }
        SwtThreads.scheduleTimer(owner.delay, runnable);
    }
}
