/*
 * Runs refresh tasks on at most one queue worker at a time, guarded by one lock that is shared
 * with that worker. The first schedule creates the worker and submits it to the executor; later
 * tasks are only queued on it. cancel disposes and drops the worker, and a finishing worker clears
 * itself, so the next schedule starts a new one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RefreshManager2 {

    public static final Object REFRESH_KEY = "Refresh";

    private final Object lock = new Object();
    private final String name;
    private final ItemStateTracker fileSystem;
    private final Config2 executor;

    private RefreshQueueWorker runnable;

    public RefreshManager2(String name, ItemStateTracker fileSystem, Config2 executor) {
        this.name = name;
        this.fileSystem = fileSystem;
        this.executor = executor;
    }

    public final void removeTasksFor(FileBackedItem fileBackedItem) {
        synchronized (lock) {
            if (runnable != null) {
                runnable.removeTasksFor(fileBackedItem);
            }
        }
    }

    public final void schedule(@NotNull RefreshTask10 task) {
        DebugTrace.trace("SdRefreshManager.refresh " + task);

        synchronized (lock) {
            RefreshQueueWorker startedRunnable = null;

            if (runnable == null) {
                startedRunnable = runnable = new RefreshQueueWorker(name, lock, this, fileSystem);
            }

            DebugTrace.trace("SdRefreshManager.refresh: startedRunnable=" + startedRunnable);
            runnable.enqueue(task);
            // Only a newly created worker is submitted; a worker that already exists takes the
            // queued task itself.
            if (startedRunnable != null) {
                executor.execute(runnable);
            }
        }
    }

    public final void cancel() {
        synchronized (lock) {
            if (runnable != null) {
                //call dispose to cancel the current task if it runs
                runnable.dispose();
            }

            runnable = null;
        }
    }

    final void onRunnableFinished(RefreshQueueWorker thread) {
        synchronized (lock) {
            // Identity check: a worker that was cancelled and replaced must not clear its
            // successor when it finishes.
            if (thread == runnable) {
                runnable = null;
            }
        }
    }
}
