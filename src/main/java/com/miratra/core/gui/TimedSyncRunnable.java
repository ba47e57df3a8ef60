/*
 * Runs a task handed to syncExec by runInDisplay and reports how long the calling thread waited
 * for the UI thread to start it.
 */
package com.miratra.core.gui;

import norterex.ConfigurationException;
import norterex.Debug;

final class TimedSyncRunnable implements Runnable {
    final long startTime;
    final Runnable runnable;
    final ConfigurationException exception;

    TimedSyncRunnable(long startTime, Runnable runnable, ConfigurationException exception) {
        this.startTime = startTime;
        this.runnable = runnable;
        this.exception = exception;
    }

    public void run() {
        final long dt = System.currentTimeMillis() - startTime;
        // Example: queued at startTime and started 1500 ms later, it warns of a 1500 ms block;
        // waits of 1000 ms or less, or any while debugging, are not reported.
        if (!Debug.isDebugging() && (dt > 1000)) {
            SwtThreads.getLogger().warn(Thread.currentThread() + " blocked for " + dt + "ms by QSwt.runInSwtThread().");
        }

        try {
            runnable.run();
        } catch (Exception ex) {
            // The exception was made in the waiting thread, so it carries that thread's stack with
            // the task's failure as cause.
            exception.initCause(ex);
            throw exception;
        }
    }
}
