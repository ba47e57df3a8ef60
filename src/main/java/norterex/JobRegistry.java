/*
 * Creates one SlotHandle per slot number on first request and hands out that same one afterwards.
 * When a handle turns busy it acquires its own BusyToken on whichever window is set at that
 * moment, and when idle it releases the token there. Queued tasks and cancellation are forwarded
 * to a SerialTaskQueue.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The numbered job slots of a repository window: the progress handle of each slot holds the
 * window busy, with a busy token of its own, while the slot's work runs. It is also the window's
 * task queue: its tasks run one after another on a background thread of their own.
 */
final class JobRegistry implements TaskQueue {
    private final Map<Integer, ProgressHandle> slots = new HashMap<Integer, ProgressHandle>();
    private final TaskQueue tasks = new SerialTaskQueue(new DefaultBackgroundExecutor());
    /**
     * The field is volatile so handles see a window set from another thread; changing it does not
     * move tokens that are already held.
     */
    @Nullable
    private volatile ActionContext repository;

    /**
     * The window that the slots hold busy.
     */
    public void setRepository(@Nullable ActionContext repository) {
        this.repository = repository;
    }

    /**
     * The handle of the slot; the same slot always gives the same handle.
     */
    @NotNull
    public synchronized ProgressHandle get(int slot) {
        // Lookup and insert are synchronized, so two threads asking for a new slot at once share
        // one handle.
        ProgressHandle handle = slots.get(slot);
        if (handle == null) {
            handle = new SlotHandle(new BusyToken("job-" + slot));
            slots.put(slot, handle);
        }
        return handle;
    }

    @Override
    public void enqueue(@NotNull QueuedTask task) {
        tasks.enqueue(task);
    }

    @Override
    public void cancelAll() {
        tasks.cancelAll();
    }

    private final class SlotHandle implements ProgressHandle {
        @NotNull
        private final BusyToken token;
        @Nullable
        private ActionContext acquiredFrom;

        SlotHandle(@NotNull BusyToken token) {
            this.token = token;
        }

        /**
         * Busy again while already busy, or idle while idle, changes nothing; the token is
         * released on the window it was acquired from.
         */
        @Override
        public synchronized void setBusy(boolean busy) {
            // The window is read once into a local, so a concurrent setRepository can't change it
            // between the null check and acquire. With no window, or when acquire returns false,
            // the handle stays idle and a later busy call tries again.
            if (busy && acquiredFrom == null) {
                final ActionContext context = repository;
                if (context != null && context.acquire(token)) {
                    acquiredFrom = context;
                }
            } else if (!busy && acquiredFrom != null) {
                // The token is released on the stored window, even if setRepository has switched
                // to another one since.
                acquiredFrom.release(token);
                acquiredFrom = null;
            }
        }
    }
}
