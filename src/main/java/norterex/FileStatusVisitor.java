/*
 * Turns status events into calls of two overloaded visit methods; cancellation is handled by the
 * StatusReporter it passes its token to.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Status handler that hands each scanned entry to a visit method, and stops the scan when its
 * token is cancelled.
 */
public abstract class FileStatusVisitor extends StatusReporter {
    protected FileStatusVisitor(@NotNull CancelToken cancelToken) {
        super(cancelToken);
    }

    public abstract void visit(@NotNull FullStatusEntry entry);

    public abstract void visit(@NotNull FileStatusEntry entry);

    /**
     * Final, so a subclass can only implement visit and cannot skip this routing.
     */
    @Override
    public final void onEvent(@NotNull FullStatusEntry event) {
        visit(event);
    }

    @Override
    public final void onEntry(@NotNull FileStatusEntry entry) {
        visit(entry);
    }
}
