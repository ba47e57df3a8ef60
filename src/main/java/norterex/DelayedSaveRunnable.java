/*
 * Runs one debounced save. It submits its task as a REFRESH-flagged background load only if the
 * map still holds this same task for the file, and it removes the entry first.
 */
package norterex;

import java.io.File;
import java.util.Map;

class DelayedSaveRunnable implements Runnable {

    final Map cache;
    final File file;
    final RepositoryTask task;
    final PendingSaveQueue queue;

    DelayedSaveRunnable(PendingSaveQueue queue, Map cache, File file, RepositoryTask action) {
        this.queue = queue;
        this.cache = cache;
        this.file = file;
        this.task = action;
    }

    @Override
    public void run() {
        // a newer task for the same file replaces this one
        RepositoryTask current = (RepositoryTask) this.cache.get(this.file);
        // Worked example: saves at 0 ms and 200 ms. The first timer fires at 500 ms, finds the
        // second task, and returns; the second submits at 700 ms.
        if (this.task != current) {
            return;
        }
        this.cache.remove(this.file);
        this.queue.config.submit(new BackgroundLoad(this.task, Flags.REFRESH, ProgressMonitor2.NO_OP, this.queue.parent));
    }
}
