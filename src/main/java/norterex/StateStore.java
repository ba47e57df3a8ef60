/*
 * Coalesces state writes onto a background executor. The write method records the newest source
 * and submits a task only when none is waiting. That task takes whatever source is pending when it
 * runs. The pending field and the scheduled flag are shared between callers and the task, and are
 * only touched under the store's lock.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes project state sources in the background, one at a time. A source handed in while an
 * earlier one still waits takes its place, so only the newest waiting source is written.
 */
final class StateStore {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.project.state");

    @NotNull private final Config2 executor;
    @Nullable private StateSource pending;
    private boolean scheduled;

    StateStore(@NotNull Config2 executor) {
        this.executor = executor;
    }

    public void write(@NotNull StateSource source) {
        synchronized (this) {
            // Replacing pending first means the waiting task picks up the latest source: sources A
            // then B handed in before the task runs leave only B written.
            pending = source;
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        executor.submit(new ResultLoader() {
            @Override
            public ActionHandler load(@NotNull Flags flags, @NotNull CancelToken cancelToken) throws Cancellation {
                writePending(flags, cancelToken);
                return null;
            }
        });
    }

    private void writePending(@NotNull Flags flags, @NotNull CancelToken cancelToken) throws Cancellation {
        final StateSource source;
        synchronized (this) {
            source = pending;
            pending = null;
            // Clearing the flag before writing lets a source handed in during this write schedule
            // its own task instead of being dropped.
            scheduled = false;
        }
        if (source == null) {
            return;
        }
        final String name = source.getName();
        if (name != null) {
            LOG.debug("Writing " + name);
            flags.setMessage(name);
        }
        source.write(cancelToken);
    }
}
