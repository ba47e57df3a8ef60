/*
 * Tracks which shell is active by filtering Activate and Deactivate events on the whole display.
 * Each change is passed to the registered ShellObserver instances as (new shell, previous shell).
 * Activating another shell fires once with both shells. Deactivating the tracked shell fires with
 * null as the new one. The starting value is read from the display, so nothing fires for a shell
 * that was already active at construction.
 */
package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.ShellObserver;

/**
 * Tells the observers added to it, on the SWT thread, when the active shell of the display
 * changes: the shell that became active (null when none of the program's shells is) and the one
 * that was active before (null when there was none).
 */
final class SwtTaskQueue {
    /**
     * Called in the order added; an observer added twice is called twice.
     */
    private final List<ShellObserver> observers = new ArrayList<>();
    private Shell activeShell;

    SwtTaskQueue(@NotNull Display display) {
        final Listener listener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Display filters see these events for every widget, so events whose widget is not
                // a Shell are dropped.
                if (!(event.widget instanceof Shell)) {
                    return;
                }
                final Shell shell = (Shell) event.widget;
                if (event.type == SWT.Activate) {
                    // A repeated Activate of the shell already tracked fires nothing.
                    if (shell != activeShell) {
                        final Shell previous = activeShell;
                        activeShell = shell;
                        fire(shell, previous);
                    }
                } else if (shell == activeShell) {
                    activeShell = null;
                    fire(null, shell);
                }
            }
        };
        display.addFilter(SWT.Activate, listener);
        display.addFilter(SWT.Deactivate, listener);
        activeShell = display.getActiveShell();
    }

    void add(@NotNull ShellObserver observer) {
        observers.add(observer);
    }

    private void fire(Shell filledShell, Shell emptyShell) {
        // Loops over a copy, so an observer may add observers while being notified without a
        // ConcurrentModificationException.
        for (ShellObserver observer : new ArrayList<>(observers)) {
            observer.onShellChanged(filledShell, emptyShell);
        }
    }
}
