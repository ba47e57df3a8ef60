/*
 * Action that reports a refresh failure by passing the stored ProcessException, with the given
 * action context, to ErrorDialogs.showErrorAsync. It does not touch the owner's view.
 */
package norterex;

class FailedRefreshResult implements ActionHandler {
    final ProcessException error;
    final BranchRefreshSource owner;

    FailedRefreshResult(BranchRefreshSource owner, ProcessException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run(ActionContext ctx) {
        if (ctx == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        ErrorDialogs.showErrorAsync(
                error,
                false,
                ctx
        );
    }
}
