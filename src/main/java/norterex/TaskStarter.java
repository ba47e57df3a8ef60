/*
 * Makes its task the worker's current task unless the worker is already disposed. The disposed
 * check runs under the worker's lock, and the hand-over happens after that lock is released.
 */
package norterex;

class TaskStarter implements Runnable {

    final RefreshTask10 task;
    final RefreshQueueWorker owner;

    TaskStarter(RefreshQueueWorker owner, RefreshTask10 task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            if (owner.disposed) {
                RefreshQueueWorker.LOG.debug("Thread is disposed");
                return;
            }
        }

        owner.setCurrentTask(task);
    }
}
