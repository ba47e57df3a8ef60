/*
 * Coalesces repeated requests into one delayed call of execute on the SWT thread. scheduleInternal
 * queues a DeferredDispatch through SwtThreads.runAsync, which starts a timer of delay
 * milliseconds for a DeferredRun; that run calls execute only if it is still the one held in
 * scheduled. The package-private fields are shared with those two classes under this object's
 * monitor.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

public abstract class DeferredAction {
    //~ Instance fields ..................................................................................................................................

    private final boolean immediate;
    private final Widget widget;
    /**
     * Set to immediate by every scheduling call; DeferredRun clears it before execute and asks for
     * another run if it is set again meanwhile.
     */
    boolean updatePending;
    int delay;
    Runnable scheduled;

    //~ Constructors .....................................................................................................................................

    protected DeferredAction(int delay, boolean immediate, @NotNull Widget widget) {
        this.delay = delay;
        this.immediate = immediate;
        this.widget = widget;
    }

    //~ Methods ..........................................................................................................................................

    protected abstract void execute();

    public final void schedule() {
        scheduleInternal(false);
    }

    public final void scheduleForced() {
        scheduleInternal(true);
    }

    public final void cancel() {
        synchronized(this) {
            scheduled = null;
            updatePending = false;
        }
    }

    final synchronized void scheduleInternal(boolean forced) {
        updatePending = immediate;
        // While a run is pending, a plain schedule does not queue another one; a forced call
        // replaces scheduled, so the older DeferredRun finds itself stale and does nothing.
        if (!forced && (scheduled != null)) {
            return;
        }

        final Runnable runAction = new DeferredRun(this);
        scheduled = runAction;
        SwtThreads.runAsync(new DeferredDispatch(this, runAction));
    }

    final boolean isWidgetDisposed() {
        return widget.isDisposed();
    }
}
