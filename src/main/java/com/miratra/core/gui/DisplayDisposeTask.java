/*
 * Disposes the display on its own thread; a failure is logged rather than thrown, so
 * disposeDisplay still goes on to run the shutdown hooks.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Display;

final class DisplayDisposeTask implements Runnable {
    final Display display;

    DisplayDisposeTask(Display display) {
        this.display = display;
    }

    public void run() {
        try {
            display.dispose();
        } catch (Exception ex) {
            SwtThreads.getLogger().error("failed to dispose display", ex);
        }
    }
}
