/*
 * Gives each scheduled graph task a sequence id and passes it to a serial task queue, wrapped with
 * its input, its cancel token and a completion signal that is also returned to the caller. Pending
 * work is detected by comparing the highest id issued with lastCompletedTask, which other classes
 * in the package can set. shutdown cancels everything still in the queue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class GraphRefreshScheduler {
    static final Logger2 logger = LoggerFactory.getLogger("norterex.log.graph.refresh");

    private final TaskQueue taskQueue;
    final Object lock;
    final RefreshState graphState;
    final ParentWindow completionHandler;
    private int taskCount;
    /**
     * Compared against taskCount by hasPending, and only read within this class, so it advances
     * only when other package code assigns it.
     */
    int lastCompletedTask;

    public GraphRefreshScheduler(@NotNull RefreshState graphState, @NotNull Config2 config, @NotNull ParentWindow completionHandler) {
        this.lock = new Object();
        this.graphState = graphState;
        this.completionHandler = completionHandler;
        this.taskQueue = new SerialTaskQueue(config);
    }

    public synchronized boolean hasPending() {
        return lastCompletedTask < taskCount;
    }

    public synchronized CompletionSignal schedule(@NotNull GraphTask task, @NotNull TextSink input, @NotNull CancelToken cancelToken) {
        // Ids are issued under the instance lock and start at 1. After the first schedule,
        // hasPending stays true until lastCompletedTask reaches 1.
        final int taskId = ++taskCount;
        logger.debug("Scheduling task [" + taskId + "] " + task);

        final CompletionSignal future = new CompletionSignal(false);
        taskQueue.enqueue(new QueuedGraphTask(this, taskId, task, input, cancelToken, future));

        return future;
    }

    public synchronized void shutdown() {
        taskQueue.cancelAll();
    }
}
