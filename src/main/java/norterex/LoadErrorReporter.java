/*
 * Action handler that BranchTreeLoader shows after a ProcessException. When run with a context, it
 * opens an asynchronous error dialog for that exception.
 */
package norterex;

class LoadErrorReporter implements ActionHandler {
    final ProcessException error;
    final BranchTreeLoader loader;

    LoadErrorReporter(BranchTreeLoader loader, ProcessException error) {
        this.loader = loader;
        this.error = error;
    }

    @Override
    public void run(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final ActionContext context) {
        ErrorDialogs.showErrorAsync(this.error, false, context);
    }
}
