/*
 * Queue task that runs one graph refresh step for the scheduler. It marks the graph state as
 * begun, runs the task with the input and a chained cancel token, and records the task id as
 * finished and as the last completed one. It then posts a success or failure callback and finally
 * signals the future.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Queued wrapper that runs one graph task under the scheduler lock and reports the result to the
 * completion handler.
 */
class QueuedGraphTask implements QueuedTask {
    /**
     * Id given by the scheduler; it is what graphState.finish and lastCompletedTask record.
     */
    final int taskId;
    final GraphTask task;
    final TextSink input;
    final CancelToken monitor;
    final CompletionSignal future;
    final GraphRefreshScheduler scheduler;

    QueuedGraphTask(GraphRefreshScheduler scheduler, int taskId, GraphTask task, TextSink input, final CancelToken monitor, CompletionSignal future) {
        this.scheduler = scheduler;
        this.taskId = taskId;
        this.task = task;
        this.input = input;
        this.monitor = monitor;
        this.future = future;
    }

    @Override
    public String getName() {
        return "Log-Graph-Refresh";
    }

    @Override
    public void run(@NotNull CancelToken cancelToken) {
        // The shared lock keeps graph state changes from different tasks from overlapping.
        synchronized (scheduler.lock) {
            try {
                // If begin throws a ProcessException, finish is skipped and the catch below
                // handles it.
                scheduler.graphState.begin();
                // Set only when execute returns, so it is read only on that path.
                boolean success;

                try {
                    GraphRefreshScheduler.logger.debug("Starting task [" + this.taskId + "] " + this.task);

                    // The task sees cancellation from either the queue token or the token given at
                    // scheduling.
                    success = this.task.execute(this.input, new CancelChainMonitor(this, cancelToken));
                } finally {
                    GraphRefreshScheduler.logger.debug("Finished task [" + this.taskId + "] " + this.task);

                    // Runs even when execute throws, so the state is finished and
                    // lastCompletedTask advances for every task.
                    scheduler.graphState.finish(this.taskId);
                    scheduler.lastCompletedTask = this.taskId;
                }

                // Only reached on a normal return; a cancelled task posts nothing.
                scheduler.completionHandler.show(new SuccessCallback(this, success));
            } catch (ProcessCancelledException cancelledException) {
                RepositoryTask.log.warn("Operation cancelled.");
                RepositoryTask.log.debug(cancelledException.getMessage(), cancelledException);
            } catch (ProcessException error) {
                // A ProcessException other than cancellation is logged and posted as a failure;
                // the finally block above has already finished the state.
                RepositoryTask.log.error(error.getMessage(), error);
                scheduler.completionHandler.show(new FailureCallback(this, error));
            }
        }

        // Outside the lock and after both catches, so waiters are released on success, cancel and
        // failure alike.
        this.future.signal();
    }
}
