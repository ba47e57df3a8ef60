/*
 * Action handler that runs a Runnable loaded by the reveal task, without using the action context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RunnableCallback implements ActionHandler {
    final Runnable task;
    final RevealCommitTask owner;

    RunnableCallback(RevealCommitTask owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run(@NotNull ActionContext context) {
        task.run();
    }
}
