/*
 * When run, it does nothing while the loader is busy; otherwise it releases the task and applies
 * the loader's pending request if this request has not been applied yet.
 */
package norterex;

class RefreshTask8 implements Runnable {
    final GraphTask task;
    final SelectionRequest request;
    final GraphNodeLoader loader;

    RefreshTask8(GraphNodeLoader loader, GraphTask task, SelectionRequest request) {
        this.loader = loader;
        this.task = task;
        this.request = request;
    }

    @Override
    public void run() {
        if (!this.loader.isBusy()) {
            this.loader.releaseRequest(true, this.task);
            if (!this.request.isApplied()) {
                GraphNodeLoader.applyPendingRequest(this.loader);
            }
        }

    }
}
