/*
 * Only cancellation does anything here: isCancelled forwards to the token passed in at
 * construction, so this handler reports cancelled exactly when that token does.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Handler that discards every event and describes no path.
 */
public class StatusReporter implements StatusHandler {
    /**
     * Never null per the constructor's contract; isCancelled reads it on every call.
     */
    private final CancelToken cancelToken;

    public StatusReporter(@NotNull CancelToken cancelToken) {
        this.cancelToken = cancelToken;
    }

    @Override
    public void onEvent(@NotNull FullStatusEntry event) {
    }

    @Override
    public void onUpdate(@NotNull StatusEntry2 entry, @NotNull Detail detail) {
    }

    @Override
    public void onEntry(@NotNull FileStatusEntry entry) {
    }

    @Override
    public String describe(FilePath path) {
        return null;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelToken.isCancelled();
    }
}
