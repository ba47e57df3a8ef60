/*
 * Shows the error for a Git executable that reports no Git-Flow version, as an InputException
 * attached to the page's use-system-Git checkbox; ExecutableVerifyTask returns it when that
 * version check comes back null.
 */
package norterex;

class GitFlowMissingReporter implements ActionHandler {

    final ExecutableVerifyTask task;

    GitFlowMissingReporter(ExecutableVerifyTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run(ActionContext actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        ErrorDialogs.show(new InputException(this.task.owner.pathProvider.getSystemGitCheckbox(), "Git-Flow is not present.", "The specified Git executable does not support Git-Flow. If you don't have Git-Flow installed, you should switch to NorteRex's built-in Git-Flow support."), actionContext);
    }
}
