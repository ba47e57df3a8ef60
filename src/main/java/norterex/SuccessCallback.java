/*
 * Passes a graph task's boolean result to the scheduler's refresh state. Nothing is passed if that
 * state reports cancellation when the handler runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SuccessCallback implements ActionHandler {
    final boolean result;
    final QueuedGraphTask owner;

    SuccessCallback(QueuedGraphTask owner, boolean result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run(@NotNull ActionContext context) {
        if (owner.scheduler.graphState.isCancelled()) return;
        owner.scheduler.graphState.complete(result, owner.task);
    }
}
