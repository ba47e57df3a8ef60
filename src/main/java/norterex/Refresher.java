/*
 * Coalesces requests to copy a job's collected output into its tree node. refresh schedules at
 * most one asynchronous flush at a time, and flush clears the flag before refreshing the entries,
 * so lines that arrive during a flush schedule another.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

/**
 * Moves the output lines a job collects off the UI thread into its tree node: refresh asks for
 * that once per burst of lines, on the SWT thread; flush does it at once.
 */
final class Refresher {
    @NotNull
    private final JobNode job;
    @NotNull
    private final TreeView tree;
    /**
     * Guarded by this; true while a flush is queued but has not yet started.
     */
    private boolean scheduled;

    Refresher(@NotNull JobNode job, @NotNull TreeView tree) {
        this.job = job;
        this.tree = tree;
    }

    public void refresh() {
        synchronized (this) {
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        SwtThreads.runAsync(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    public void flush() {
        synchronized (this) {
            // Cleared before refreshEntries, so a refresh call during it queues a new flush
            // instead of being lost.
            scheduled = false;
        }
        job.refreshEntries(tree);
    }
}
