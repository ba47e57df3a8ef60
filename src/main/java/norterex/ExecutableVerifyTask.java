/*
 * Runs the executable checks after the executables settings changed and returns the handler that
 * reports the outcome. Git is checked first, and only when gitChanged is set; Hg follows when
 * hgVerify is set. The first ProcessException ends the run with a matching reporter, and only a
 * run without failure returns PanelRunnableListener. All reporters reach the page's widgets
 * through the owner field.
 */
package norterex;

import java.io.File;

class ExecutableVerifyTask extends RepositoryTask {

    final boolean gitChanged;
    final File gitFile;
    /**
     * ExecutablesPage passes its use-system-Git-Flow setting here; when it and gitChanged are both
     * true, the Git executable must report a Git-Flow version.
     */
    final boolean hgChanged;
    /**
     * ExecutablesPage passes its hgChanged result here; this flag alone decides whether the Hg
     * executable is validated.
     */
    final boolean hgVerify;
    final File hgFile;
    final Runnable onSuccess;
    final ExecutablesPage owner;

    ExecutableVerifyTask(ExecutablesPage owner, ParentWindow parentWindow, boolean gitChanged, File gitFile, boolean hgChanged, boolean hgVerify, File hgFile, Runnable onSuccess) {
        super(parentWindow);
        this.owner = owner;
        this.gitChanged = gitChanged;
        this.gitFile = gitFile;
        this.hgChanged = hgChanged;
        this.hgVerify = hgVerify;
        this.hgFile = hgFile;
        this.onSuccess = onSuccess;
    }

    @Override
    protected ActionHandler execute(Flags flags, CancelToken cancelToken, ActionContext actionContext) {
        if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        GitExecutor executor;
        if (this.gitChanged) {
            try {
                executor = GitExecutableVerifier.createExecutable(this.gitFile, this.owner.context, actionContext);
                // A null Git-Flow version is reported as missing Git-Flow, and the Hg check is
                // then skipped.
                if (this.hgChanged && GitFlowCommand.getFlowVersion(executor) == null) {
                    return new GitFlowMissingReporter(this);
                }
            }
            catch (ProcessException ex) {
                return new GitVerifyFailedReporter(this, ex);
            }
        }
        if (this.hgVerify) {
            try {
                ExecutableValidator.validateExecutable(this.hgFile, this.owner.context, actionContext);
            }
            catch (ProcessException ex) {
                return new HgVerifyFailedReporter(this, ex);
            }
        }
        return new PanelRunnableListener(this);
    }
}
