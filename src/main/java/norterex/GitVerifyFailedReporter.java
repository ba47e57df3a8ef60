/*
 * Reports a failed Git executable check as an InputException attached to the page's Git path
 * widget. The exception message is used when present, else a fixed fallback, and the process's
 * error output, passed through Strings.sanitize, supplies the details.
 */
package norterex;

class GitVerifyFailedReporter implements ActionHandler {

    final ProcessException error;
    final ExecutableVerifyTask task;

    GitVerifyFailedReporter(ExecutableVerifyTask task, ProcessException error) {
        super();
        this.task = task;
        this.error = error;
    }

    @Override
    public void run(ActionContext actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        String message = this.error.getMessage();
        if (message == null) {
            message = "Failed to verify the Git executable.";
        }
        ErrorDialogs.show(new InputException(this.task.owner.pathProvider.getGitState(), message, Strings.sanitize(this.error.getErrorOutput())), actionContext);
    }
}
