package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Posted handler that shows a task failure with the context it is run in.
 */
class FailureCallback implements ActionHandler {
    final ProcessException error;
    final RefreshTask9 owner;

    FailureCallback(RefreshTask9 owner, ProcessException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run(@NotNull ActionContext context) {
        ErrorDialogs.showErrorAsync(error, false, context);
    }
}
