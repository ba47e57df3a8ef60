/*
 * Shows a process error asynchronously through the error dialogs, with a false flag and the action
 * context it is run with.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FailureCallback implements ActionHandler {
    final ProcessException error;
    final QueuedGraphTask owner;

    FailureCallback(QueuedGraphTask owner, ProcessException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run(@NotNull ActionContext context) {
        ErrorDialogs.showErrorAsync(error, false, context);
    }
}
