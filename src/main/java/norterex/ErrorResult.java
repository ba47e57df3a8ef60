/*
 * Carries a ProcessException from a failed tree load; when run, it shows it through
 * ErrorDialogs.showErrorAsync with false and the given action context.
 */
package norterex;

class ErrorResult implements ActionHandler {

	final ProcessException error;
	final LogTreeLoadTask task;
	ErrorResult(LogTreeLoadTask tapSourceModelChanged, ProcessException error) {
	   super();
	   this.task = tapSourceModelChanged;
	   this.error = error;
	}
	
    @Override
    public void run(final ActionContext actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException("context");
        }

        ErrorDialogs.showErrorAsync(this.error, false, actionContext);
    }
}
