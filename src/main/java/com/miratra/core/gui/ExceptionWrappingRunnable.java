/*
 * Wraps a task queued by runAsync; the exception is created in the queuing thread, so when the
 * task fails it is thrown with that failure as its cause.
 */
package com.miratra.core.gui;

import norterex.ConfigurationException;

final class ExceptionWrappingRunnable implements Runnable {
    final Runnable runnable;
    final ConfigurationException exception;

    ExceptionWrappingRunnable(Runnable runnable, ConfigurationException exception) {
        this.runnable = runnable;
        this.exception = exception;
    }

    public void run() {
        try {
            runnable.run();
        } catch (Exception ex) {
            exception.initCause(ex);
            throw exception;
        }
    }
}
