/*
 * Handler returned by CheckPushTask once the checker has a result. It passes that result to the
 * task's callback while holding the checker's lock, which starts the dialog's confirmation chain.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PushCompletion implements ActionHandler {
    final CheckPushTask task;

    PushCompletion(CheckPushTask task) {
        this.task = task;
    }

    @Override
    public void run(@NotNull ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            synchronized(this.task.owner.lock) {
                this.task.callback.complete(this.task.owner.result);
            }
        }
    }
}
