/*
 * Dialog callback that builds a ResetOperation for the chosen commit and the mode picked in the
 * ResetToCommitDialog. It runs the operation through the handler's operation filter with the
 * prefix "Reset".
 */
package norterex;

class ResetCommandAction extends DialogCallback {

    final RepositoryFileMapper branch;
    final GitLogEntry commitInfo;
    final ResetToCommitDialog dialog;
    final ActionContext context;
    final ResetDialogHandler handler;

    ResetCommandAction(ResetDialogHandler handler, RepositoryFileMapper branch, GitLogEntry commitInfo, ResetToCommitDialog dialog, ActionContext context) {
        this.handler = handler;
        this.branch = branch;
        this.commitInfo = commitInfo;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    protected void run() {
        // The mode is read when the callback runs, so the dialog's onOk must already have set it;
        // otherwise getSelectedMode throws IllegalStateException.
        ResetOperation operation = new ResetOperation(false, this.branch, this.commitInfo.getDetails(), this.dialog.getSelectedMode(), false, this.handler.repository, this.handler.options, this.context);
        PrefixFilter filter = new PrefixFilter("Reset");
        this.handler.commitSource.getOperationFilter().execute(operation, filter);
    }
}
