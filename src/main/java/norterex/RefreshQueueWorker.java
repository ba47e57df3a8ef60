/*
 * Runs as a one-shot loop that takes refresh tasks from its queue under the lock shared with the
 * manager, executes each outside the lock, and exits when the queue empties or the worker is
 * disposed. enqueue keeps priority tasks ahead of normal ones in arrival order. The loop runs a
 * priority task alone, but folds other normal tasks for the same target into the head through
 * merge. setCurrentTask records the running task so removeTasksFor and dispose can cancel it, and
 * turns each switch between idle and busy into a change of progress usage. On exit the worker
 * reports to the manager while still holding the lock.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A worker that drains the queue under the shared lock, merging consecutive work for the same
 * target, and ends when the queue is empty or it is disposed.
 */
final class RefreshQueueWorker implements NamedStream {

    /**
     * Key under which this worker's usage and title are registered with the progress reporter.
     */
    public static final Object REFRESH_KEY = "Refresh";

    static final Logger2 LOG = LoggerFactory.getLogger("norterex.refresh.thread");

    /**
     * Guarded by lock: priority tasks first, then normal tasks in arrival order.
     */
    private final List<RefreshTask10> tasks = new ArrayList<RefreshTask10>();

    private final String name;
    /**
     * Shared with callers, so enqueue, removeTasksFor, dispose and the loop all serialise on it.
     */
    final Object lock;
    private final RefreshManager2 manager;
    private final ItemStateTracker progressReporter;

    /**
     * Written through setCurrentTask; removeTasksFor and dispose cancel it when it targets what
     * they remove.
     */
    private RefreshTask10 currentTask;
    /**
     * Once set, enqueue, removeTasksFor, dispose and setCurrentTask fail their state checks, and
     * the loop exits on its next pass.
     */
    boolean disposed;
    private Thread thread;

    public RefreshQueueWorker(String name, Object lock, RefreshManager2 manager, ItemStateTracker progressReporter) {
        this.name = name;
        this.lock = lock;
        this.manager = manager;
        this.progressReporter = progressReporter;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void run() {
        DebugTrace.trace("SdRefreshRunnable started (" + this + ')');

        // Each instance runs only once.
        Preconditions.checkState(thread == null);
        this.thread = Thread.currentThread();

        while (true) {
            RefreshTask10 task;
            List<String> mergedPaths = new ArrayList<String>();
            synchronized (lock) {
                if (tasks.isEmpty() || disposed) {
                    LOG.debug("Thread has finished (disposed=" + disposed + ')');
                    // A disposed runnable already cleared its task, and setCurrentTask would fail
                    // its disposed check.
                    if (!disposed) {
                        setCurrentTask(null);
                    }
                    // Called under the lock, so a schedule cannot enqueue between the empty check
                    // and the detach.
                    manager.onRunnableFinished(this);
                    return;
                }

                task = tasks.get(0);
                // Priority tasks run alone. Otherwise the head stays in the list and the loop
                // meets it first, so task.merge(task) decides whether it is removed.
                if (task.isPriority()) {
                    tasks.remove(0);
                }
                else {
                    FileBackedItem target = task.getTarget();

                    // Targets are compared by identity. Example: with queue [A1, B1, A2],
                    // A1.merge(A1) and then A1.merge(A2) can absorb both, leaving [B1].
                    for (Iterator<RefreshTask10> it = tasks.iterator(); it.hasNext(); ) {
                        RefreshTask10 other = it.next();

                        if (other.getTarget() != target) {
                            continue;
                        }

                        RefreshTask10 merged = task.merge(other);
                        if (merged != null) {
                            task = merged;
                            it.remove();
                        }

                        // Paths are collected even when merge returns null and the task stays
                        // queued.
                        mergedPaths.addAll(other.getPaths());
                    }
                }
            }

            try {
                // Runs outside the lock, so enqueue and dispose are not blocked during the
                // refresh.
                task.execute(new TaskStarter(this, task));
            }
            catch (final ProcessException e) {
                LOG.warn(e.getMessage(), e);

                synchronized (lock) {
                    // After a failed task, all pending tasks are dropped.
                    tasks.clear();
                }
            }
            catch (Throwable e) {
                // Any other throwable goes to Preconditions.propagate rather than being swallowed.
                Preconditions.propagate(e);
            }
        }
    }

    public void removeTasksFor(FileBackedItem fileBackedItem) {
        synchronized (lock) {
            Preconditions.checkState(!disposed);

            for (Iterator<RefreshTask10> it = tasks.iterator(); it.hasNext(); ) {
                RefreshTask10 task = it.next();

                // Identity comparison, as in the run loop's merge.
                if (task.getTarget() != fileBackedItem) {
                    continue;
                }

                it.remove();
            }

            if (currentTask != null && currentTask.getTarget() == fileBackedItem) {
                // The running task is only cancelled here; currentTask itself is left in place.
                currentTask.cancel();
            }
        }
    }

    public void enqueue(RefreshTask10 refreshTask) {
        synchronized (lock) {
            Preconditions.checkState(!disposed);

            FileBackedItem target = refreshTask.getTarget();
            Collection<String> paths = refreshTask.getPaths();

            if (LOG.isDebugEnabled()) {
                LOG.debug("Refresh scheduled for " + target + ": " + paths + " (priority=" + refreshTask.isPriority() + ')');
            }

            DebugTrace.trace("SdRefreshRunnable.schedule of " + paths.size() + " paths for " + target.getDirectory() + " (this=" + this + ')');
            // Priority tasks are placed after existing priority tasks, which keeps them in arrival
            // order ahead of normal ones.
            if (refreshTask.isPriority()) {
                // Example: with queue [P1, P2, N1], a new priority task P3 gets index 2, so the
                // queue becomes [P1, P2, P3, N1].
                int index = 0;
                for (; index < tasks.size(); index++) {
                    RefreshTask10 task = tasks.get(index);
                    if (!task.isPriority()) {
                        break;
                    }
                }
                tasks.add(index, refreshTask);
            }
            else {
                tasks.add(refreshTask);
            }
        }
    }

    public void dispose() {
        synchronized (lock) {
            Preconditions.checkState(!disposed);
            LOG.info("Disposing task: " + currentTask);
            DebugTrace.trace("SdRefreshRunnable.dispose of " + this);

            // Cleared before disposed is set, because setCurrentTask rejects a disposed worker.
            if (currentTask != null) {
                currentTask.cancel();
                setCurrentTask(null);
            }

            // The loop sees this on its next pass and exits without calling setCurrentTask.
            disposed = true;
        }
    }

    final void setCurrentTask(RefreshTask10 newTask) {
        // Only null or not matters here: replacing one task with another leaves progress usage
        // unchanged.
        boolean oldIsSome = currentTask != null;
        boolean newIsSome = newTask != null;

        Preconditions.checkState(!disposed);

        currentTask = newTask;

        // Progress usage is adjusted only when the state switches between idle and busy, so the
        // count stays balanced.
        if (oldIsSome == newIsSome) {
            return;
        }

        progressReporter.adjustUsage(newIsSome, REFRESH_KEY);
        progressReporter.setTitle(Messages.get("Refreshing"), REFRESH_KEY);
    }
}
