/*
 * Each start replaces the current token with a new one and runs the refresh on the executor. start
 * and cancel are synchronized, so current always belongs to the latest load.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the branches view's content in the background, one load at a time: starting a load
 * cancels the one still running.
 */
final class DefaultBranchLoader implements BranchLoader {

    private static final Logger2 log = LoggerFactory.getLogger("norterex.branchmanager");

    private final Config2 executor;

    private OneShotCancelToken current;

    DefaultBranchLoader(@NotNull Config2 executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void start(@NotNull final RefreshSource task) {
        cancel();
        final OneShotCancelToken token = OneShotCancelToken.create(true);
        current = token;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A load cancelled before its thread began skips the refresh entirely; one that is
                // already running must check the token itself.
                if (token.isCancelled()) {
                    return;
                }
                try {
                    task.refresh(token);
                } catch (Exception e) {
                    // Failures are only logged; the caller of start is not told.
                    log.error("Loading branches failed", e);
                }
            }
        });
    }

    @Override
    public synchronized void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
